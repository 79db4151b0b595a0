/*
 * Each hook only logs its event name, plus the focus flag or request and result codes, under the
 * SPluginWrapper tag.
 */
package com.sy.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the channel game SDK (not the real SDK): logs each activity event it receives.
 */
public final class SPluginWrapper {
    private static final String TAG = "SPluginWrapper";

    public static void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public static void onStart() {
        Log.d(TAG, "onStart");
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onStop() {
        Log.d(TAG, "onStop");
    }

    public static void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged " + hasFocus);
    }

    public static void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onBackPressed() {
        Log.d(TAG, "onBackPressed");
    }
}
