package com.s.core.common;

import android.app.Activity;

import com.s.core.entity.SAppInfo;

/**
 * Stand-in for the channel game SDK's data center (not the real SDK): holds what it is given.
 */
public final class SDataCenter {
    private static SDataCenter sInstance;

    private Activity mActivity;
    private SAppInfo mAppInfo;
    private boolean mDebug;

    public static SDataCenter getInstance() {
        if (sInstance == null) {
            sInstance = new SDataCenter();
        }
        return sInstance;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setAppInfo(SAppInfo appInfo) {
        mAppInfo = appInfo;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }
}
