/*
 * Fluent builder: with() takes the activity, permission() and constantRequest() fill fields, and
 * request() passes all three to PermissionFragment together with the callback. It also has static
 * helpers to check whether permissions are held and to open this app's settings page.
 */
package com.zenrario.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Runtime permission requests: XXPermissions.with(activity).permission(...).request(callback).
 */
public final class XXPermissions {
    private Activity mActivity;
    private String[] mPermissions;
    private boolean mConstant;

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /**
     * 被拒绝后继续申请，直到用户授权或者永久拒绝
     */
    public XXPermissions constantRequest() {
        mConstant = true;
        return this;
    }

    /**
     * Each call replaces the earlier list rather than adding to it.
     */
    public XXPermissions permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request(OnPermission call) {
        PermissionFragment.request(mActivity, mPermissions, mConstant, call);
    }

    /**
     * Returns false at the first permission not granted. An empty argument list returns true,
     * because the loop never runs.
     */
    public static boolean isHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 跳转到本应用的权限设置页面
     */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a Context that is not an Activity requires this flag, so the
        // helper works with any context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
