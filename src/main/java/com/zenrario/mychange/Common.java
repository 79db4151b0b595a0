/*
 * Shared constants: build switches, the names of the JavaScript functions the page is given on
 * sign-in and sign-out, game page locations, a web cache folder name and the log tag.
 */
package com.zenrario.mychange;

public class Common {
	
	public static final boolean DEBUG_MODEL = true;
	public static final boolean NOSDK_MODEL = false;
	public static final String LOGIN_JAVASCRIPT = "HotGame_Android_Login";
	public static final String LOGOUT_JAVASCRIPT = "HotGame_Android_Logout";
    public static final String GAMEURL = "https://play.example/md_xm/quick/index_xinma.html";
    public static final String GAMEURL_NOSDK = "https://cdn.example/quick/index.html";
	public static final String APP_CACHE_DIRNAME = "/webcache";
	// log标志
    public static final String TAG = "hotgame_log";

}
