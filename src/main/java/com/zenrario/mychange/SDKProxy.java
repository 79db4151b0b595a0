/*
 * Connects the main activity to a platform SDK. Init registers one result-code listener, starts
 * the SDK and wires the login button. A tap calls Login, which asks the platform to sign in. A
 * success callback hides the overlay, rebuilds the login parameters and calls RealLogin, which
 * polls the activity's LoginGame every 100 ms until it returns true; the activity then reads the
 * script name and arguments through the two getters. Pay and the role-log methods turn game data
 * into the string maps the SDK expects, and the lifecycle methods forward to SPluginWrapper.
 */
package com.zenrario.mychange;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrario.myconst.MainActivity;
import com.zenrario.myconst.SDKParams;
import com.mengdao.bt.R;
import com.sy.framework.SPluginWrapper;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKProxy{

	private MainActivity _mainActivity;
	/**
	 * Created in the constructor and replaced on each successful sign-in, so it is never null in
	 * this class; it is read by GetLoginJavaScript and GetLoginJavaScriptParams.
	 */
	private SDKParams _sdkLoginParams;
	/**
	 * Set by RealLogin and cleared by InitSDK and Logout; while it is true, Login does nothing.
	 */
	private boolean _loginFlag;
	private String _createRoleTime;
	private RelativeLayout _relativeLayout;
	private ImageView _imageView;
	private Button _loginBtn;
	/**
	 * Static, so one timer and task are shared by every instance. LoginGame cancels any pair still
	 * running before it schedules a new one.
	 */
	private static Timer _timer;
	private static TimerTask _timerTask;

	public SDKProxy(MainActivity pActivity){
		_sdkLoginParams = new SDKParams(Common.LOGIN_JAVASCRIPT);
		_loginFlag = false;
		_relativeLayout = null;
		_imageView = null;
		_loginBtn = null;
		_mainActivity = pActivity;
	}
	
	public void Init(){
		// 设置监听器
        SYSDKPlatform.getInstance().setListener(new SYSDKListener() {
            @Override
            public void onCallBack(int resultCode, Map<String, String> params) {
                String msg = null;
                // Only the init failure, sign-in success and account-switch codes act; the other
                // listed codes just set a message. An unlisted code leaves msg null, which is
                // logged as "null".
                switch (resultCode){
                    case 1:
                        msg = "初始化成功";
                        break;
                    case 2:
                        msg = "初始化失败";
                        // An init failure re-runs InitSDK straight away, with no limit on retries.
                        InitSDK();
                        break;
                    case 3:
                        msg = "登录成功";
                        hideLoginLayout();
                        // 防沉迷查询
                        SYSDKPlatform.getInstance().doAntiAddictionQuery();
                        // Each sign-in hands on only its own params.
                        _sdkLoginParams = new SDKParams(Common.LOGIN_JAVASCRIPT);
                    	// Entries are added as alternating name and value, each value URL-encoded,
                    	// so the getters can hand them on in that order.
                    	_sdkLoginParams.AddParams("userId");
                    	_sdkLoginParams.AddParams(URLEncoder.encode(params.get("userId")));
                    	_sdkLoginParams.AddParams("token");
                    	_sdkLoginParams.AddParams(URLEncoder.encode(params.get("token")));
                    	_sdkLoginParams.AddParams("platformId");
                    	_sdkLoginParams.AddParams(URLEncoder.encode(params.get("platformId")));
                        // Runs after the parameters are rebuilt, so the polled LoginGame sees this
                        // sign-in's values.
                        RealLogin();
                        break;
                    case 4:
                        msg = "登录失败";
                        break;
                    case 5:
                        msg = "帐号切换-注销成功";
                        // Account switch hands sign-out to the activity's JavaScript logout;
                        // _loginFlag is not cleared here.
                        _mainActivity.JSLogout();
                        break;
                    case 6:
                        msg = "帐号切换失败";
                        break;
                    case 7:
                        msg = "⽀付成功";
                        break;
                    case 8:
                        msg = "⽀付失败";
                        break;
                    case 9:
                        msg = "第三⽅平台退出";
                        break;
                    case 10:
                        msg = "游戏退出";
                        break;
                    case 13:
                        msg = "实名制查询成功";
                        break;
                    case 14:
                        msg = "实名制查询失败";
                        break;
                }
                // params may be null for some callbacks, so it is checked before toString.
                Log.d(Common.TAG,"msg:"+msg+"\t result:"+(params!=null ? params.toString() :null));
            }
        });
        // The listener is set first, so a failed init already reaches the retry in code 2.
        InitSDK();
        // Looks up views by id, so the activity's layout must already contain them, or setting the
        // click listener fails on a null button.
        loginLayout();
	}
	
	public void loginLayout() {
		_relativeLayout = _mainActivity.findViewById(R.id.transparent);
		_imageView = _mainActivity.findViewById(R.id.transparentBg);
		_loginBtn = _mainActivity.findViewById(R.id.LoginButton);
		_loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SDKProxy.this.Login();
			}
		});
	}
	
	/**
	 * The SDK callback may not run on the UI thread, so the view changes are posted to it. This
	 * relies on loginLayout having filled the view fields.
	 */
	public void hideLoginLayout(){
        _mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				_imageView.setAlpha(0);
				_relativeLayout.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	public void InitSDK(){
		// Resetting the flag lets Login start a new sign-in after a re-init.
		_loginFlag = false;
		Map<String, String> info = new HashMap<>();
        info.put("name", "梦道");
        info.put("shortName", "mengdao");
        info.put("direction", "1");
        info.put("marketingArea","1");
        info.put("language", "0");
        // 设置debug
        SYSDK.getInstance().setDebug(false);
        SYSDK.getInstance().init(_mainActivity, info);
	}
	
	/**
	 * When the platform already reports a signed-in user, no login is requested here and only
	 * "Logining..." is logged.
	 */
	public void Login(){
        Log.i(Common.TAG,"Login");
        if(!_loginFlag) {
			if(!SYSDKPlatform.getInstance().isLogined()) {
				// 登录
				SYSDKPlatform.getInstance().doLogin();
			}
			Log.i(Common.TAG,"Logining...");
        }
    }
	
	private void RealLogin(){
        Log.i(Common.TAG,"RealLogin");
        // The flag is set before polling starts, so further button taps are ignored while the page
        // loads.
        _loginFlag = true;
        LoginGame();
        Log.i(Common.TAG,"RealLoginEnd");
	}
	
    /**
     * A new call restarts polling from scratch by cancelling the previous timer and task first.
     */
    private void LoginGame(){
        if(_timer != null){
            _timer.cancel();
            _timer = null;
        }
        _timer = new Timer();
        if(_timerTask != null){
            _timerTask.cancel();
            _timerTask = null;
        }
        _timerTask = new TimerTask() {

			@Override
			public void run() {
                // Runs on the timer thread, not the UI thread. If the activity returns false on
                // the first three calls, the fourth call, at about 301 ms, stops the polling.
                if(_mainActivity.LoginGame()){
                    if(_timerTask != null){
                        _timerTask.cancel();
                        _timerTask = null;
                    }
                    if(_timer != null){
                        _timer.cancel();
                        _timer = null;
                    }
                }
			}
		};
        // The first run comes after 1 ms, then one every 100 ms until a call succeeds.
        _timer.schedule(_timerTask,1,100);
    }
    
    public void Logout(){
		Log.i(Common.TAG,"Logout");
		// Only the local flag is cleared; the SDK is not told.
		_loginFlag = false;
        Log.i(Common.TAG,"LogoutEnd");
	}
	
    /**
     * Reads the order from JSON and builds the SDK pay map. optString gives "" for a missing key.
     * Numbers are normalised by parsing, so roleLevel "07" becomes "7" and payAmount "6" becomes
     * "6.0". A missing or non-numeric roleLevel, payAmount or goodCount makes the parse throw
     * NumberFormatException, which is not caught here.
     */
    public void Pay(String payParamsJSON){
		try {
			JSONObject jsonObject = new JSONObject(payParamsJSON);
			String roleId = jsonObject.optString("roleId");
			String roleName = jsonObject.optString("roleName");
			String roleLevel = "" + Integer.parseInt(jsonObject.optString("roleLevel"));
			String serverId = jsonObject.optString("serverId");
			String serverName = jsonObject.optString("serverName");
			String payAmount = "" + Double.parseDouble(jsonObject.optString("payAmount"));
			String currencyName = jsonObject.optString("currencyName");
			String payExpandData = jsonObject.optString("payExpandData");
			String goodCode = jsonObject.optString("goodCode");
			String goodCount = "" + Integer.parseInt(jsonObject.optString("goodCount"));
			String orderDesc = jsonObject.optString("orderDesc");
			String productType = jsonObject.optString("productType");
			Map<String, String> info = new HashMap<String, String>();
	        // Game fields are renamed to SDK keys: goodCode becomes productId, currencyName
	        // becomes productName, and serverId and serverName become zoneId and zoneName.
	        info.put("productId", goodCode);
	        info.put("productName", currencyName);
	        info.put("productDesc", orderDesc);
	        info.put("productPrice", payAmount);
	        info.put("productCount", goodCount);
	        info.put("productType", productType);
	        info.put("coinName", "元宝");
	        info.put("coinRate", "10");
	        info.put("extendInfo", payExpandData);
	        info.put("roleId", roleId);
	        info.put("roleName", roleName);
	        info.put("zoneId", serverId);
	        info.put("zoneName", serverName);
	        info.put("partyName", "无");
	        info.put("roleLevel", roleLevel);
	        info.put("roleVipLevel", "0");
	        info.put("balance", "0");
        	SYSDKPlatform.getInstance().doPay(info);
		} catch (JSONException e) {
			// Malformed JSON is only printed, and no payment is started.
			e.printStackTrace();
		}
	}
    
    public void CreateRoleTime(String createRoleTime){
        Log.i(Common.TAG,"CreateRoleTime");
        _createRoleTime = createRoleTime;
	}
	
    /**
     * Reports a new role (isNewRole "1") with otherwise the same fields as LoginLog. VIP level,
     * balance and party are fixed values.
     */
    public void RegisterLog(String serverId,String serverName,String roleName,String roleId,String roleLevel){
        Log.i(Common.TAG,"RegisterLog");
        Map<String, String> info = new HashMap<String, String>();
        info.put("roleId", roleId);
        info.put("roleName", roleName);
        info.put("zoneId", serverId);
        info.put("zoneName", serverName);
        info.put("partyName", "无");
        info.put("roleLevel", roleLevel);
        info.put("roleVipLevel", "0");
        info.put("balance", "0");
        info.put("isNewRole", "1");
		SYSDKPlatform.getInstance().setRoleInfo(info);
	}
    
    /**
     * Sends the same role map as RegisterLog, but with isNewRole set to "0".
     */
    public void LoginLog(String serverId,String serverName,String roleName,String roleId,String roleLevel){
        Log.i(Common.TAG,"LoginLog");
        Map<String, String> info = new HashMap<String, String>();
        info.put("roleId", roleId);
        info.put("roleName", roleName);
        info.put("zoneId", serverId);
        info.put("zoneName", serverName);
        info.put("partyName", "无");
        info.put("roleLevel", roleLevel);
        info.put("roleVipLevel", "0");
        info.put("balance", "0");
        info.put("isNewRole", "0");
		SYSDKPlatform.getInstance().setRoleInfo(info);
	}
    
    /**
     * Identical to LoginLog; a level-up is reported as a role update with isNewRole "0".
     */
    public void LevelUpLog(String serverId,String serverName,String roleName,String roleId,String roleLevel){
        Log.i(Common.TAG,"LevelUpLog");
        Map<String, String> info = new HashMap<String, String>();
        info.put("roleId", roleId);
        info.put("roleName", roleName);
        info.put("zoneId", serverId);
        info.put("zoneName", serverName);
        info.put("partyName", "无");
        info.put("roleLevel", roleLevel);
        info.put("roleVipLevel", "0");
        info.put("balance", "0");
        info.put("isNewRole", "0");
		SYSDKPlatform.getInstance().setRoleInfo(info);
	}
    
    public void onDestroy() {
        SPluginWrapper.onDestroy();
    }

    /**
     * 界面被遮挡时激活
     */
    public void onPause() {
        SPluginWrapper.onPause();
    }
    
    public void onRequestPermissionsResult(int requestCode,
                String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
        SPluginWrapper.onRestart();
    }

    public void onStart() {
        SPluginWrapper.onStart();
    }

    public void onResume() {
        SPluginWrapper.onResume();
    }

    public void onStop() {
        SPluginWrapper.onStop();
    }

    public void onSaveInstanceState(Bundle outState) {
        SPluginWrapper.onSaveInstanceState(outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        SPluginWrapper.onConfigurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        SPluginWrapper.onWindowFocusChanged(hasFocus);
    }

    public void onNewIntent(Intent intent) {
        SPluginWrapper.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SPluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        SPluginWrapper.onBackPressed();
    }

    /**
     * 在主Activity的onKeyDown中调用
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled. It shows a confirm dialog and returns true to consume the
        // event; any other key returns false so the activity can handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(_mainActivity)
                .setTitle("确认退出游戏吗？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(
                    "确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // ⾃定义退出代码
                            SYSDK.getInstance().release();

                            // 退出游戏
                            _mainActivity.finish();
	        				android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    })
                .setNegativeButton(
                    "返回",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //什么也不用做
                        }
                    }).show();
            return true;
        }
        return false;
    }
    
    /**
     * Returns "" when there are no parameters; in this class the field is always set.
     */
    public String GetLoginJavaScript(){
    	if(_sdkLoginParams != null){
    		return _sdkLoginParams.GetJavaScript();
    	}else{
    		return "";
    	}
    }
    
    public String GetLoginJavaScriptParams(){
    	if(_sdkLoginParams != null){
    		return _sdkLoginParams.GetJavaScriptParams();
    	}else{
    		return "";
    	}
    }
    
}
