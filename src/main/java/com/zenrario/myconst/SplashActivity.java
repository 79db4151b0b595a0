/*
 * Entry screen that gets storage permission before starting MainActivity. Below API 23 it goes
 * straight on. Otherwise, if storage is not yet granted, a non-cancelable dialog leads to a
 * request through the permission library, which keeps asking after refusals. A full grant shows
 * the splash layout for two seconds and then hands over to the main activity. A partial grant or a
 * denial ends in a dialog whose only button opens the settings screen and exits the process.
 */
package com.zenrario.myconst;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.zenrario.permissions.OnPermission;
import com.zenrario.permissions.Permission;
import com.zenrario.permissions.XXPermissions;
import com.mengdao.bt.R;

import java.util.List;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // API 23 is where runtime permission requests begin; earlier versions grant storage at
        // install time.
        if (Build.VERSION.SDK_INT < 23) {
            gotoMainActivity();
        } else {
            checkPermission();
        }
    }

    private void checkPermission() {
        // 如果还没有存储权限的话，就进行动态申请
        if (!XXPermissions.isHasPermission(this, Permission.Group.STORAGE)) {
            // 说明还不拥有指定的权限，就需要进行动态申请
            showSetPermissionDialog(this, getString(R.string.permissions_dialog_title), getString(R.string.permissions_dialog_message) + getString(R.string.permissions_dialog_storage));
        } else {
            // 此时已经拿到权限，直接进入主界面
           gotoMainActivity();
        }
    }

    private void showSetPermissionDialog(Context ctx, String title, String message) {
        // 构建一个AlertDialog对象，用于显示信息
        AlertDialog alertDialog = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage(message)  // 设置显示的信息。
                .setTitle(title)  // 设置标题
                .setPositiveButton(R.string.permissions_dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(); // 此时进行权限申请
                    }
                })
                .setCancelable(false)
                .create();  // 创建对象
        alertDialog.show();  // 显示对话框
    }

    private void requestPermissions() {
        XXPermissions.with(this)
                .constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // isAll is false when only part of the storage group was granted, and that
                        // is treated the same as a denial.
                        if (isAll) {
                            gotoMainActivity();
                        } else {
                            showMissingPermissionDialog();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        showMissingPermissionDialog();
                    }
                });
    }

    /**
     * The splash layout is set only here, so while the permission dialogs are up the activity
     * shows no content of its own.
     */
    private void gotoMainActivity(){
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_hg);
        // After 2000 ms the main activity starts and this one finishes, so pressing back in the
        // main activity does not return here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //启动主窗口
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
            }
        }, 2000);
    }

    /**
     * 显示提示对话框
     */
    private void showMissingPermissionDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(getString(R.string.permissions_dialog_miss_title))
                .setMessage(getString(R.string.permissions_dialog_miss_msg))

                // 前往设置并退出
                .setPositiveButton(getString(R.string.permissions_dialog_miss_reset_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens the settings screen and then exits. After changing the permission
                        // there, the user has to relaunch the app.
                        XXPermissions.gotoPermissionSettings(SplashActivity.this);
                        SplashActivity.this.finish(); // 显示退出APP
                        System.exit(0);
                    }
                })
                .setCancelable(false)
                .create();

        alertDialog.show();
    }

    /**
     * An empty override ignores the back key, so the dialogs cannot be escaped that way.
     */
    @Override
    public void onBackPressed() {
    }
}
