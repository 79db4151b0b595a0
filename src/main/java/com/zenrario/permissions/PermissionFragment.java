/*
 * Runs one runtime-permission request inside a fragment with no view. request() puts its arguments
 * straight into fields before the add transaction. onCreate splits the permissions into held and
 * missing and asks for the missing ones. onRequestPermissionsResult then either asks again for
 * refused permissions, keeping the fragment, or reports through OnPermission and removes the
 * fragment.
 */
package com.zenrario.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A headless fragment that asks the system for the permissions not yet held and receives the
 * answer, so the activity need not forward onRequestPermissionsResult.
 */
public final class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 1024;

    /**
     * Keeps growing across rounds: it starts with the permissions already held in onCreate, and
     * each granted answer is added. A later report therefore includes grants from earlier rounds.
     */
    private final List<String> mGranted = new ArrayList<String>();
    private String[] mPermissions;
    private boolean mConstant;
    private OnPermission mCallBack;

    static void request(Activity activity, String[] permissions, boolean constant, OnPermission callBack) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = permissions;
        fragment.mConstant = constant;
        fragment.mCallBack = callBack;
        activity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.class.getName()).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> missing = new ArrayList<String>();
        for (String permission : mPermissions) {
            if (XXPermissions.isHasPermission(getActivity(), permission)) {
                mGranted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<String>();
        boolean askable = false;
        // quick: 有权限被永久拒绝，不能再申请
        boolean quick = false;
        // grantResults lines up index for index with permissions.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mGranted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // After a refusal, a false rationale is taken to mean the system will not show the
                // dialog again. A true rationale means it still can.
                boolean rationale = shouldShowRequestPermissionRationale(permissions[i]);
                askable |= rationale;
                quick |= !rationale;
            }
        }
        // The branches are checked in order. If nothing is refused, every permission is reported
        // as held. With constant requests and at least one refusal that can be asked again, only
        // the refused ones are requested once more. If some permissions are held, a partial result
        // is reported. Otherwise noPermission is called. For example, read granted and write
        // refused with rationale true gives a second request for write alone. If write is then
        // refused with rationale false, the callback is hasPermission([read], false).
        if (denied.isEmpty()) {
            mCallBack.hasPermission(mGranted, true);
        } else if (mConstant && askable) {
            // 还能再次申请，继续申请被拒绝的权限
            requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
            return;
        } else if (!mGranted.isEmpty()) {
            mCallBack.hasPermission(mGranted, false);
        } else {
            mCallBack.noPermission(denied, quick);
        }
        // Reached on every branch except the repeat request, which needs this fragment to receive
        // the next answer.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
