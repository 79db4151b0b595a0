/*
 * Serves game resources from the app's bundled assets instead of the network. The lazily created
 * singleton needs init with an activity before doLoadRes runs, because assets are opened through
 * it. A null result tells the web view client to fall back to a normal network load.
 */
package com.zenrario.myconst;

import android.app.Activity;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class MiniGameLib {
    private static MiniGameLib _instance = null;
    private String resUrl = "";

    private Activity mainContext = null;

    public static MiniGameLib getInstance() {
        if (_instance == null) {
            _instance = new MiniGameLib();
        }
        return _instance;
    }

    public boolean init(Activity ctx) {
        mainContext = ctx;
        return true;
    }

    public WebResourceResponse doLoadRes(WebView view, String url) {
        try {
            if (resUrl.isEmpty() && url.indexOf("/af/v") >= 0) {
                // The prefix ends four characters after the start of "/af/v", so it stops right
                // after "/af/". A path ending in "/af/v1/a.png" is then served from asset
                // "game/v1/a.png".
                resUrl = url.substring(0, url.indexOf("/af/v") + 4);
            }
            if (!resUrl.isEmpty() && url.indexOf("?") < 0 && url.indexOf(".html") < 0 && url.indexOf(resUrl) >= 0) {
                String assetPath = "game/" + url.substring(resUrl.length());
                InputStream is = mainContext.getAssets().open(assetPath);
                String suffix = MimeTypeMap.getFileExtensionFromUrl(url);
                return new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix), "UTF-8", is);
            }
        } catch (FileNotFoundException e) {
            // 本地没有该资源时交给网络加载
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
