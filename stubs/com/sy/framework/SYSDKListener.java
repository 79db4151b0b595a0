package com.sy.framework;

import java.util.Map;

/**
 * Stand-in for the channel game SDK (not the real SDK): the listener its results reach.
 */
public interface SYSDKListener {
    void onCallBack(int resultCode, Map<String, String> params);
}
