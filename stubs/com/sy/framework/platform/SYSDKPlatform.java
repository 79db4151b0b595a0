package com.sy.framework.platform;

import android.util.Log;

import com.sy.framework.SYSDKListener;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the channel game SDK (not the real SDK): a guest sign-in, billing that always
 * answers unpaid, and role reports that are only logged. No network, no account system.
 */
public final class SYSDKPlatform {
    private static final String TAG = "SYSDKPlatform";
    private static SYSDKPlatform sInstance;

    // One guest per process; a fresh token each sign-in.
    private final String mGuestId = "guest_" + UUID.randomUUID().toString().substring(0, 8);
    private final SecureRandom mRandom = new SecureRandom();
    private SYSDKListener mListener;
    private boolean mLogined;

    public static SYSDKPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new SYSDKPlatform();
        }
        return sInstance;
    }

    public void setListener(SYSDKListener listener) {
        mListener = listener;
    }

    public void doLogin() {
        byte[] token = new byte[16];
        mRandom.nextBytes(token);
        mLogined = true;
        Map<String, String> params = new HashMap<>();
        params.put("userId", mGuestId);
        params.put("token", Base64.getEncoder().encodeToString(token));
        params.put("platformId", "guest");
        callBack(3, params);
    }

    public boolean isLogined() {
        return mLogined;
    }

    /** Ends the sign-in; called when the SDK is released. */
    public void logout() {
        mLogined = false;
    }

    public void doAntiAddictionQuery() {
        callBack(mLogined ? 13 : 14, null);
    }

    /** The billing stand-in: every order is answered unpaid. */
    public void doPay(Map<String, String> info) {
        callBack(8, info);
    }

    /** The real SDK sends no result code for role reports. */
    public void setRoleInfo(Map<String, String> info) {
        Log.d(TAG, "setRoleInfo " + info);
    }

    /** Hands a result to the listener, on the calling thread; also the SDK's side in a test. */
    public void callBack(int resultCode, Map<String, String> params) {
        Log.d(TAG, "callBack " + resultCode + " " + params);
        if (mListener != null) {
            mListener.onCallBack(resultCode, params);
        }
    }
}
