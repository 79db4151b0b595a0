package com.s.core.common;

/**
 * Stand-in for the channel game SDK's constants (not the real SDK).
 */
public final class SConsts {

    public static String getSDKVersion() {
        return "stand-in-1.0";
    }
}
