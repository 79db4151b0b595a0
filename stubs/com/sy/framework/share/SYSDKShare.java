package com.sy.framework.share;

/**
 * Stand-in for the channel game SDK's sharing (not the real SDK): nothing is shared.
 */
public final class SYSDKShare {
    private static SYSDKShare sInstance;

    public static SYSDKShare getInstance() {
        if (sInstance == null) {
            sInstance = new SYSDKShare();
        }
        return sInstance;
    }
}
