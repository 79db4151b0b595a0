/*
 * Robolectric tests that drive MainActivity through its real views and through the JavaScript
 * interface it registers. They read results back from the shadow WebView, from dialogs and from
 * log lines that the SDK classes and the activity write. Each test builds a fresh activity after
 * releasing the shared SDK singleton. Helpers filter logs by tag or prefix, run the main looper
 * after real-time waits, and send a full tap.
 */
package com.zenrario.myconst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mengdao.bt.R;
import com.sy.framework.SYSDK;
import com.sy.framework.platform.SYSDKPlatform;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private MyWebView javaApi;

    @Before
    public void setUp() {
        // The SDK is reached through getInstance(), so it is released before setup, which stops
        // sign-in state from one test leaking into the next.
        SYSDK.getInstance().release();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webview);
        // The page's bridge object registered as "java_api". The tests call its methods directly,
        // as the game's script would.
        javaApi = (MyWebView) shadowOf(webView).getJavascriptInterface("java_api");
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Callers pass prefixes with a trailing space, such as "callBack 3 ", so that code 3 does not
     * also match a line for a code like 30.
     */
    private static List<String> sdkLogs(String prefix) {
        List<String> messages = logs("SYSDKPlatform");
        messages.removeIf(m -> !m.startsWith(prefix));
        return messages;
    }

    /**
     * Sleeps on the real clock so that work running on other threads can post to the main looper,
     * then runs everything that is due there.
     */
    private static void waitAndIdle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a down and an up event at point (1, 1), which is the pair a click listener or tap
     * handler waits for, and then runs the looper.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenInitialisesSdkAndLoadsGame() {
        assertFalse(activity.getActionBar().isShowing());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNotNull(javaApi);
        assertEquals("https://client.example/game/index.html", shadowOf(webView).getLastLoadedUrl());
        // Setup alone should already have initialised the SDK and logged its success message.
        assertTrue(logs("hotgame_log").contains("msg:初始化成功\t result:null"));
    }

    @Test
    public void loadingTouchStartsLoginAndHidesAfterThreeSeconds() throws Exception {
        View loading = activity.findViewById(R.id.imageView);
        View snow = activity.findViewById(R.id.snow);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, snow.getVisibility());
        touch(loading);
        // A tap on the loading picture starts sign-in, and the transparent view is hidden at the
        // same time.
        assertTrue(SYSDKPlatform.getInstance().isLogined());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.transparent).getVisibility());

        // A real wait of 3.3 s covers the three-second delay, then the looper is advanced one more
        // second so any UI work posted after it also runs.
        waitAndIdle(3300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, loading.getVisibility());
        assertEquals(View.INVISIBLE, snow.getVisibility());
    }

    @Test
    public void enterGameHidesLoading() {
        // The game reports that it has entered, and once the looper runs, both loading views are
        // hidden.
        javaApi.EnterGame();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.snow).getVisibility());
    }

    @Test
    public void signInHandsEncodedParamsToGameOnceJsIsReady() throws Exception {
        activity.findViewById(R.id.LoginButton).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.transparent).getVisibility());
        assertTrue(logs("hotgame_log").contains("msg:实名制查询成功\t result:null"));
        waitAndIdle(300);
        // Right after sign-in the page is still the game URL, so the login parameters are held
        // back until the page reports JSReady.
        assertEquals("https://client.example/game/index.html", shadowOf(webView).getLastLoadedUrl());

        javaApi.JSReady();
        waitAndIdle(300);
        String url = shadowOf(webView).getLastLoadedUrl();
        // matches() must cover the whole URL, so any extra name=value pair would fail. The token
        // has to end in %3D%3D, which is "==" URL-encoded. This shows the values are encoded
        // before they reach the page.
        assertTrue(url, url.matches("javascript:HotGame_Android_Login\\('userId=guest_\\w{8}&token=[%\\w]+%3D%3D&platformId=guest'\\)"));

        // a later sign-in hands on only its own params
        SYSDK.getInstance().release();
        javaApi.Logout();
        activity.findViewById(R.id.LoginButton).performClick();
        waitAndIdle(300);
        String again = shadowOf(webView).getLastLoadedUrl();
        assertTrue(again, again.matches("javascript:HotGame_Android_Login\\('userId=guest_\\w{8}&token=[%\\w]+%3D%3D&platformId=guest'\\)"));
        assertFalse(again.equals(url));
    }

    @Test
    public void loginTapsAreIgnoredUntilLogoutOrReinit() {
        View button = activity.findViewById(R.id.LoginButton);
        button.performClick();
        button.performClick();
        // A second tap while sign-in is under way sends no second request to the SDK.
        assertEquals(1, sdkLogs("callBack 3 ").size());

        // Callback code 2 makes the activity initialise again; the second success line in the log
        // proves it. After a release, the same button sends a new request.
        SYSDKPlatform.getInstance().callBack(2, null);
        assertEquals(2, logs("hotgame_log").stream().filter("msg:初始化成功\t result:null"::equals).count());
        SYSDK.getInstance().release();
        button.performClick();
        assertEquals(2, sdkLogs("callBack 3 ").size());

        // A tap made while signed in adds no new "Logining..." line. After the game's Logout, the
        // next tap adds one.
        button.performClick();
        assertEquals(2, logs("hotgame_log").stream().filter("Logining..."::equals).count());
        javaApi.Logout();
        button.performClick();
        assertEquals(3, logs("hotgame_log").stream().filter("Logining..."::equals).count());
    }

    @Test
    public void sdkLogoutRunsGameLogout() {
        // SDK callback code 5 is turned into a call to the page's logout function.
        SYSDKPlatform.getInstance().callBack(5, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:HotGame_Android_Logout()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void payPlacesOrderAndMalformedJsonPlacesNone() {
        // The JSON is loose, with unquoted keys and single quotes. Fields are renamed for the
        // order: goodCode becomes productId, currencyName becomes productName, and serverId and
        // serverName become the zone fields. Numbers are parsed, so '6' becomes 6.0 and '07'
        // becomes 7. The coin name and a rate of 10 are fixed values, not taken from the input.
        javaApi.Pay("{roleId:'r1',roleName:'Hero',roleLevel:'07',serverId:'s1',serverName:'Zone 1',"
                + "payAmount:'6',currencyName:'Gold',payExpandData:'x',goodCode:'g1',goodCount:'2',orderDesc:'d',productType:'1'}");
        List<String> orders = sdkLogs("callBack 8 ");
        assertEquals(1, orders.size());
        String order = orders.get(0);
        for (String field : new String[]{"productId=g1", "productName=Gold", "productPrice=6.0", "productCount=2",
                "coinName=元宝", "coinRate=10", "roleId=r1", "roleName=Hero", "roleLevel=7", "zoneId=s1", "zoneName=Zone 1"}) {
            assertTrue(field, order.contains(field));
        }
        // The failure message logged for the order contains the same text that the order line
        // carries after its prefix.
        assertTrue(logs("hotgame_log").contains("msg:⽀付失败\t result:" + order.substring("callBack 8 ".length())));

        // Cut-off JSON is rejected before any order reaches the SDK, so the count stays at one.
        javaApi.Pay("{roleId:");
        assertEquals(1, sdkLogs("callBack 8 ").size());
    }

    @Test
    public void roleReportsReachSdkWithRoleFields() {
        javaApi.CreateRoleTime("1700000000");
        javaApi.RegisterLog("u1", "Hero", "3", "s1", "Zone 1");
        javaApi.LoginLog("u1", "Hero", "4", "s1", "Zone 1");
        // The first report comes from RegisterLog and is marked as a new role. The second comes
        // from LoginLog and is marked as not new. Both carry the same role and zone fields.
        List<String> reports = sdkLogs("setRoleInfo ");
        for (String field : new String[]{"roleId=u1", "roleName=Hero", "zoneId=s1", "zoneName=Zone 1"}) {
            assertTrue(reports.get(0).contains(field));
            assertTrue(reports.get(1).contains(field));
        }
        assertTrue(reports.get(0).contains("roleLevel=3") && reports.get(0).contains("isNewRole=1"));
        assertTrue(reports.get(1).contains("roleLevel=4") && reports.get(1).contains("isNewRole=0"));
    }

    @Test
    public void lifecycleReachesSdkAndWebView() {
        // Pausing and resuming the activity must also pause and resume the WebView.
        controller.pause().resume();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        assertTrue(shadowOf(webView).wasOnResumeCalled());
        activity.onWindowFocusChanged(true);
        activity.onConfigurationChanged(new Configuration());
        controller.newIntent(new Intent()).saveInstanceState(new Bundle());
        Intent request = new Intent("pick");
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        activity.onBackPressed();
        controller.pause().stop().restart().pause().stop().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
        // The expected order of hooks forwarded to the SDK. onCreate is missing because the
        // wrapper has no such hook. The first onStart and onResume come from setup(), and each
        // later entry matches one step above.
        assertEquals("[onStart, onResume, onPause, onResume, onWindowFocusChanged true, onConfigurationChanged, onNewIntent, "
                + "onSaveInstanceState, onActivityResult 7 -1, onBackPressed, onPause, onStop, onRestart, onStart, onPause, "
                + "onStop, onDestroy]", logs("SPluginWrapper").toString());
    }

    @Test
    public void backKeyAsksBeforeQuitting() {
        // Sign in first, so the check at the end can show that quitting logs the user out.
        activity.findViewById(R.id.LoginButton).performClick();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确认退出游戏吗？", shadowOf(dialog).getTitle());
        // The negative button only closes the dialog, and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SYSDKPlatform.getInstance().isLogined());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void gameResourcesComeFromAssetsUnderTheFirstPrefix() throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A .js path on the game host is served from a bundled asset whose body is checked here. A
        // null answer lets the WebView load from the network, and that happens for a missing
        // asset, a URL with a query string, an .html file and a URL on another host.
        WebResourceResponse res = client.shouldInterceptRequest(webView, "https://cdn.example/af/v1/main.js");
        assertEquals("text/javascript", res.getMimeType());
        assertEquals("var v = 1;\n", new String(res.getData().readAllBytes(), "UTF-8"));

        assertNull(client.shouldInterceptRequest(webView, "https://cdn.example/af/v1/missing.js"));
        assertNull(client.shouldInterceptRequest(webView, "https://cdn.example/af/v1/main.js?t=1"));
        assertNull(client.shouldInterceptRequest(webView, "https://cdn.example/af/v1/index.html"));
        assertNull(client.shouldInterceptRequest(webView, "https://other.example/af/v1/main.js"));
    }

    @Test
    public void sslErrorCancelsAndOnlyGameLinksStayInWebView() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        final List<String> answers = new ArrayList<String>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // Each kind of SSL error gets its own dialog message. Both buttons end in cancel(), so
        // proceed() is never reached.
        SslError error = new SslError(SslError.SSL_EXPIRED, (android.net.http.SslCertificate) null, "https://a.example/");
        client.onReceivedSslError(webView, handler, error);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("The certificate has expired. The page was not loaded.", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        client.onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://a.example/"));
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("The certificate authority is not trusted. The page was not loaded.", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel, cancel]", answers.toString());

        // Both links are handled by the client, so both return true. A link on the game host loads
        // in the WebView. Any other link leaves the WebView's URL alone and is opened with an
        // ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://client.example/game/next.html"));
        assertEquals("https://client.example/game/next.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/pay.html"));
        assertEquals("https://client.example/game/next.html", shadowOf(webView).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/pay.html", browser.getDataString());
    }

    @Test
    public void sdkInitWithoutInfoThrows() {
        assertNotNull(SYSDK.getInstance().getSDKVersion());
        try {
            // A null info map is rejected with this exception message, and no second success line
            // is logged.
            SYSDK.getInstance().init(activity, null);
            throw new AssertionError("init accepted a null map");
        } catch (RuntimeException e) {
            assertEquals("初始化参数为空", e.getMessage());
        }
        assertEquals(1, logs("hotgame_log").stream().filter(m -> m.startsWith("msg:初始化成功")).count());
    }
}
