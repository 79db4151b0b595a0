/*
 * Drives the web view that runs the game. It configures the view, loads the fixed game page, and
 * exposes itself to page script under the name "java_api". Script calls land on the annotated
 * methods and are forwarded to MainActivity's JavaAPI_ methods, while Java reaches the page
 * through LoadJavaScript. Resource requests go to MiniGameLib first, so bundled assets can replace
 * downloads. Navigation to other hosts goes to an external app, and SSL errors cancel the load
 * after a dialog explains why. Init must run after the activity's layout is set, since it finds
 * the view by id.
 */
package com.zenrario.myconst;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.mengdao.bt.R;
import com.zenrario.mychange.Common;

public class MyWebView {

    /**
     * Besides being the page first loaded, its host decides which navigations stay inside this web
     * view.
     */
    private static final String GAME_URL = "https://client.example/game/index.html";

    private MainActivity _mainActivity = null;
    private WebView _webView = null;

    public MyWebView(MainActivity mainActivity) {
        _mainActivity = mainActivity;
    }

    public void Init() {
        //Init Web
        Log.i(Common.TAG, "InitWeb");
        _webView = _mainActivity.findViewById(R.id.webview);
        WebViewInit(_webView);
        // Runs after WebViewInit, so the bridge, settings and clients are already in place for the
        // first page.
        _webView.loadUrl(GAME_URL);
        Log.i(Common.TAG, "InitWeb:" + GAME_URL);
    }


    public void LoadJavaScript(String jsFunc, String jsParam) {
        if (_webView != null) {
            // Builds a URL of the form name(params), with params inserted as raw script text. For
            // example, "f" with "1,'a'" runs f(1,'a'), and an empty params string runs f().
            // Nothing happens before Init has found the view.
            String javascriptUrl = "javascript:" + jsFunc + "(" + jsParam + ")";
            _webView.loadUrl(javascriptUrl);
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void WebViewInit(WebView webview) {
        webview.requestFocus();
        // Registered before the first load, so the page's scripts can reach the bridge from the
        // start.
        webview.addJavascriptInterface(this, "java_api");
        WebSettings wbs = webview.getSettings();
        wbs.setJavaScriptEnabled(true);
        wbs.setCacheMode(WebSettings.LOAD_DEFAULT);
        wbs.setRenderPriority(WebSettings.RenderPriority.HIGH);
        wbs.setDatabaseEnabled(true);
        // The database and app cache share one directory under the app's files directory, named by
        // a Common constant.
        String dbPath = _mainActivity.getFilesDir().getAbsolutePath() + Common.APP_CACHE_DIRNAME;
        wbs.setDatabasePath(dbPath);
        wbs.setAppCachePath(dbPath);
        wbs.setAppCacheEnabled(true);
        wbs.setJavaScriptCanOpenWindowsAutomatically(true);
        wbs.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        // Long.MAX_VALUE sets no practical size limit on the app cache.
        wbs.setAppCacheMaxSize(Long.MAX_VALUE);

        // Must happen before any request reaches shouldInterceptRequest, because doLoadRes opens
        // assets through this activity.
        MiniGameLib.getInstance().init(_mainActivity);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只有游戏自己的页面在带 java_api 的 WebView 里打开, 其他网站交给浏览器
                Uri uri = Uri.parse(url);
                // Both branches return true, so the view never follows a link by itself; same-host
                // links are reloaded here explicitly.
                if (Uri.parse(GAME_URL).getHost().equals(uri.getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        _mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        // 没有能打开它的应用: 留在游戏里
                    }
                }
                return true;
            }

            // 证书出错时不加载, 告诉用户出错的原因
            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {

                AlertDialog.Builder builder = new AlertDialog.Builder(_mainActivity);
                String message = "SSL Certificate error.";
                // Only the primary error chooses the message, even when the certificate has
                // several problems.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                    case SslError.SSL_DATE_INVALID:
                        message = "The date of the certificate is invalid";
                        break;
                    default:
                        message = "A generic error occurred";
                        break;

                }
                message += " The page was not loaded.";
                builder.setTitle("SSL Certificate Error");
                builder.setMessage(message);
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Both buttons cancel, so the dialog only informs; the load is
                                // never allowed to proceed.
                                handler.cancel();
                            }
                        });
                builder.setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                handler.cancel();
                            }
                        });
                builder.create().show();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Both intercept overloads pass the URL through the same doLoadRes, so asset
                // serving works the same on either API path.
                WebResourceResponse res = MiniGameLib.getInstance().doLoadRes(view, url);
                if (res != null) return res;
                return super.shouldInterceptRequest(view, url);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse res = MiniGameLib.getInstance().doLoadRes(view, request.getUrl().toString());
                if (res != null) return res;
                return super.shouldInterceptRequest(view, request);
            }
        });

        // These overrides keep the default dialog behaviour for alert, confirm and prompt.
        webview.setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }

    public void onDestroy() {
        if (_webView != null) {
            _webView.destroy();
        }
    }

    public void onPause() {
        if (_webView != null) {
            _webView.onPause();
            // Pausing also hides the view, and onResume shows it again.
            _webView.setVisibility(View.INVISIBLE);
        }
    }

    public void onResume() {
        if (_webView != null) {
            _webView.onResume();
            _webView.setVisibility(View.VISIBLE);
        }
    }


    @JavascriptInterface
    public void JSReady(){
        _mainActivity.JavaAPI_JSReady();
    }

    @JavascriptInterface
    public void Logout() {
        _mainActivity.JavaAPI_Logout();
    }

    @JavascriptInterface
    public void EnterGame() {
        _mainActivity.JavaAPI_EnterGame();
    }

    @JavascriptInterface
    public void Pay(String jsonString) {
        _mainActivity.JavaAPI_Pay(jsonString);
    }

    @JavascriptInterface
    public void CreateRoleTime(String createRoleTime) {
        _mainActivity.JavaAPI_CreateRoleTime(createRoleTime);
    }

    @JavascriptInterface
    public void RegisterLog(String uuid, String roleName, String roleLevel, String serverId, String zone) {
        _mainActivity.JavaAPI_RegisterLog(uuid, roleName, roleLevel, serverId, zone);
    }

    @JavascriptInterface
    public void LoginLog(String uuid, String roleName, String roleLevel, String serverId, String zone) {
        _mainActivity.JavaAPI_LoginLog(uuid, roleName, roleLevel, serverId, zone);
    }

    @JavascriptInterface
    public void LevelUpLog(String uuid, String roleName, String roleLevel, String serverId, String zone) {
        _mainActivity.JavaAPI_LevelUpLog(uuid, roleName, roleLevel, serverId, zone);
    }
}
