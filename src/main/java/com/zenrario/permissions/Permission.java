/*
 * Holds named permission groups; STORAGE pairs read and write external storage so both are asked
 * for together.
 */
package com.zenrario.permissions;

import android.Manifest;

public final class Permission {

    public static final class Group {
        // 存储权限
        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
