/*
 * Runs the launch path end to end with storage already granted. The splash screen shows one
 * content view and ignores the back key. After two seconds of looper time it starts MainActivity
 * and finishes. A MainActivity built from that intent then loads the game page.
 */
package com.zenrario.myconst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mengdao.bt.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in Robolectric as its launcher would: SplashActivity with storage granted, then
 * the MainActivity it opens, showing the game WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainActivityAfterTwoSeconds() {
        // With both permissions already granted, no explanation dialog or request should get in
        // the way of the timer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
        // Back is ignored during the splash, so the activity neither finishes nor starts anything
        // early.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The new activity is built from the intent the splash started, so any extras it carries
        // reach MainActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
        WebView webView = main.get().findViewById(R.id.webview);
        assertEquals("https://client.example/game/index.html", shadowOf(webView).getLastLoadedUrl());
        System.out.println("Started: SplashActivity -> MainActivity, game page " + shadowOf(webView).getLastLoadedUrl());
    }
}
