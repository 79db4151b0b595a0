/*
 * Robolectric tests for the splash screen when storage permission is not held. A helper confirms
 * the explanation dialog, and another feeds chosen grant or deny results back into the permission
 * request. The tests then check what the splash does next: start MainActivity, show the
 * missing-permission dialog, or ask again.
 */
package com.zenrario.myconst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.mengdao.bt.R;
import com.zenrario.permissions.Permission;
import com.zenrario.permissions.XXPermissions;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Storage permission not held: the splash dialog, the request and its answers. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The results below are given in request order, which for STORAGE is read and then write.
     */
    private static final int G = PackageManager.PERMISSION_GRANTED;
    private static final int D = PackageManager.PERMISSION_DENIED;
    private SplashActivity splash;

    @Before
    public void setUp() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static AlertDialog dialog(String title) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(title, shadowOf(dialog).getTitle());
        return dialog;
    }

    /**
     * Presses the positive button of the explanation dialog and expects a request for both storage
     * permissions.
     */
    private Intent confirm() {
        dialog(splash.getString(R.string.permissions_dialog_title)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return nextRequest(Permission.Group.STORAGE);
    }

    /**
     * Robolectric records a permission request as an activity started for result. The assertEquals
     * also removes the request from the plain started-activity queue, so later checks of that
     * queue see only activities started after it.
     */
    private Intent nextRequest(String... permissions) {
        Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(request, shadowOf(splash).getNextStartedActivity());
        assertArrayEquals(permissions, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        return request;
    }

    /**
     * The request's names are paired with the chosen results in the same extras the system would
     * use. Afterwards the looper is advanced two seconds, so any delayed follow-up also runs.
     */
    private void answer(Intent request, int... results) {
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void grantedGoesOnToMainActivity() {
        answer(confirm(), G, G);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedShowsMissingPermissionDialog() {
        // Rationale is false by default, so both refusals count as permanent. The missing dialog
        // appears, and nothing is started.
        answer(confirm(), D, D);
        AlertDialog missing = dialog(splash.getString(R.string.permissions_dialog_miss_title));
        assertEquals(splash.getString(R.string.permissions_dialog_miss_reset_setting), missing.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The helper is called directly to check the settings intent it builds: the app-details
        // action with a package URI for this app.
        XXPermissions.gotoPermissionSettings(splash);
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.mengdao.bt", settings.getDataString());
    }

    @Test
    public void refusalThatCanBeAskedAgainIsRequestedAgain() {
        // Write can be asked again, so only write is requested a second time. That repeat happens
        // only when constant requesting is on.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        answer(confirm(), G, D);
        Intent again = nextRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Read is held but write is now refused for good. The partial result still leads to the
        // missing-permission dialog instead of the game.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        answer(again, D);
        dialog(splash.getString(R.string.permissions_dialog_miss_title));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
