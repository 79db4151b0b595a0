package com.s.core.plugin;

import android.app.Activity;
import android.util.Log;

import com.sy.framework.platform.SYSDKPlatform;

/**
 * Stand-in for the channel game SDK's plugin manager (not the real SDK): no plugins are loaded;
 * init reports success and release ends the sign-in.
 */
public final class SPluginManager {
    private static SPluginManager sInstance;

    public static SPluginManager getInstance() {
        if (sInstance == null) {
            sInstance = new SPluginManager();
        }
        return sInstance;
    }

    public void loadAllPlugins() {
        Log.d("SPluginManager", "loadAllPlugins: none in the stand-in");
    }

    public void init(Activity activity) {
        SYSDKPlatform.getInstance().callBack(1, null);
    }

    public void release() {
        SYSDKPlatform.getInstance().logout();
    }
}
