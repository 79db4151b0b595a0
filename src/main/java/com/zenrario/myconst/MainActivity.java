/*
 * Hosts the game page and ties the start-up cover, the SDK proxy and the web view together.
 * onCreate goes full screen, sets the layout, and then InitParams creates each helper once and
 * initialises it. Calls from page script arrive through MyWebView as the JavaAPI_ methods. Those
 * that touch views or the web view are posted to the main-thread handler, while SDK calls are
 * forwarded directly. Lifecycle, key, result and configuration callbacks are relayed to the proxy,
 * and the web view also gets pause, resume and destroy.
 */
package com.zenrario.myconst;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zenrario.mychange.Common;
import com.zenrario.mychange.SDKProxy;
import com.mengdao.bt.R;

public class MainActivity extends Activity {
    /**
     * Set in InitParams, so it refers to the most recently initialised activity.
     */
    public static MainActivity _mainActivity = null;
    private Handler mHandler = new Handler();
    private MyWebView _myWebView = null;
    private Loading _loading = null;
    private SDKProxy _sdkProxy = null;

    /**
     * Stays false until the page calls JavaAPI_JSReady. LoginGame refuses to inject the login
     * script while it is false.
     */
    private boolean _jsReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(Common.TAG, "onCreate");
        super.onCreate(savedInstanceState);
        hideActionBar();
        setFullScreen();
        // The layout must be in place before InitParams, because the helpers look up their views
        // by id in it.
        setContentView(R.layout.activity_main_hg);
        InitParams();
        Log.i(Common.TAG, "onCreateEnd");
    }

    public void InitParams() {
        Log.i(Common.TAG, "InitParams");
        _mainActivity = this;
        // Reset on every initialisation, so a freshly loaded page must signal readiness again
        // before login can be injected.
        _jsReady = false;
        if (_loading == null) {
            _loading = new Loading(this);
        }
        // The cover is set up before the web view starts loading, so it is showing while the page
        // loads.
        _loading.Init();
        if (_sdkProxy == null) {
            _sdkProxy = new SDKProxy(this);
        }
        _sdkProxy.Init();
        if (_myWebView == null) {
            _myWebView = new MyWebView(this);
        }
        _myWebView.Init();
        Log.i(Common.TAG, "InitParamsEnd");
    }

    /**
     * Reached from a touch on the cover image. It does nothing if the proxy has not been created.
     */
    public void SDKLogin() {
        if (_sdkProxy != null) {
            _sdkProxy.Login();
        }
    }

    public void JSLogout() {
        // Posted so the web view is driven on the thread that created this activity, whatever
        // thread calls in. The empty parameter string produces a call with no arguments.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                _myWebView.LoadJavaScript(Common.LOGOUT_JAVASCRIPT, "");
                Log.i(Common.TAG, "Logout");
            }
        });
    }

    /**
     * Returns whether the login script was queued. It returns false, and queues nothing, until
     * both helpers exist and the page has reported ready. The proxy supplies both the function
     * name and the raw argument text.
     */
    public boolean LoginGame() {
        if (_myWebView != null && _sdkProxy != null && _jsReady) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    _myWebView.LoadJavaScript(_sdkProxy.GetLoginJavaScript(), _sdkProxy.GetLoginJavaScriptParams());
                    Log.i(Common.TAG, "LoginGameEnd");
                }
            });
            return true;
        } else {
            return false;
        }
    }

    private void hideActionBar() {
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The JavaAPI_ methods are invoked from MyWebView's script bridge, which the web view calls on
     * a background thread rather than the main thread.
     */
    public void JavaAPI_JSReady() {
        _jsReady = true;
    }

    public void JavaAPI_Logout() {
        if (_sdkProxy != null) {
            _sdkProxy.Logout();
        }
    }

    public void JavaAPI_EnterGame() {
        Log.i(Common.TAG, "EnterGame");
        // Hiding the cover touches views, so the work is moved onto the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (_loading != null) {
                    _loading.Hide();
                }
            }
        });
    }

    public void JavaAPI_Pay(String jsonString) {
        if (_sdkProxy != null) {
            _sdkProxy.Pay(jsonString);
        }
    }

    public void JavaAPI_CreateRoleTime(String createRoleTime) {
        if (_sdkProxy != null){
            _sdkProxy.CreateRoleTime(createRoleTime);
        }
    }

    public void JavaAPI_RegisterLog(String uuid, String roleName, String roleLevel, String serverId, String zone) {
        if (_sdkProxy != null){
            // The page passes uuid, name, level, server and zone, but the proxy takes them as
            // server, zone, name, uuid, level. The two log methods below reorder them the same
            // way.
            _sdkProxy.RegisterLog(serverId, zone, roleName, uuid, roleLevel);
        }
    }

    public void JavaAPI_LoginLog(String uuid, String roleName, String roleLevel, String serverId, String zone) {
        if (_sdkProxy != null){
            _sdkProxy.LoginLog(serverId, zone, roleName, uuid, roleLevel);
        }
    }

    public void JavaAPI_LevelUpLog(String uuid, String roleName, String roleLevel, String serverId, String zone) {
        if (_sdkProxy != null){
            _sdkProxy.LevelUpLog(serverId, zone, roleName, uuid, roleLevel);
        }
    }

    @Override
    protected void onDestroy() {
        if (_myWebView != null) {
            _myWebView.onDestroy();
        }
        if (_sdkProxy != null) {
            _sdkProxy.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The helpers are paused before the superclass call and resumed after it in onResume.
        if (_myWebView != null) {
            _myWebView.onPause();
        }
        if (_sdkProxy != null) {
            _sdkProxy.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (_sdkProxy != null) {
            _sdkProxy.onRestart();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (_sdkProxy != null) {
            _sdkProxy.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (_myWebView != null) {
            _myWebView.onResume();
        }
        if (_sdkProxy != null) {
            _sdkProxy.onResume();
        }
    }

    @Override
    protected void onStop() {
        if (_sdkProxy != null) {
            _sdkProxy.onStop();
        }

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (_sdkProxy != null) {
            _sdkProxy.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (_sdkProxy != null) {
            _sdkProxy.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (_sdkProxy != null) {
            _sdkProxy.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (_sdkProxy != null) {
            _sdkProxy.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (_sdkProxy != null) {
            _sdkProxy.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (_sdkProxy != null) {
            _sdkProxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a proxy exists, its answer decides the handling of every key, including back. The
        // exit dialog is shown only when there is no proxy.
        if (_sdkProxy != null) {
            return _sdkProxy.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            //退出处理
            new AlertDialog.Builder(this)
                    .setTitle("确认退出游戏吗？")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            // Finishing and then killing the process ends the game outright rather
                            // than leaving it in the background.
                            MainActivity.this.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    })
                    .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                        }
                    }).show();
            // Consuming the back key stops the default handling from closing the activity before
            // the user answers.
            return true;
        }
        // Other keys, when there is no proxy, are reported unhandled without calling the
        // superclass.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        _sdkProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
