package com.s.core.entity;

import java.util.Map;

/**
 * Stand-in for the channel game SDK's app info (not the real SDK): holds the map it is given.
 */
public final class SAppInfo {
    private final Map<String, String> mInfo;

    public SAppInfo(Map<String, String> info) {
        mInfo = info;
    }
}
