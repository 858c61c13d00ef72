/*
 * Robolectric tests of the shared activity base class, run through a subclass that records
 * permission grants, exit confirmation and scan results. They check the permission request and
 * settings round trip, Bluetooth enable and scan results keyed by request codes, the progress
 * dialog timeout, the back-key exit dialog and toasts. Dialog buttons are pressed through a helper
 * that clicks the latest dialog and then runs the main looper, so that work posted by the click
 * has happened before the assertions.
 */
package com.realsil.sdk.support.base;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.realsil.sdk.core.bluetooth.scanner.SpecScanRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Exposes the base class hooks as public fields. confirmExit lets a test choose whether back
     * asks before closing.
     */
    public static class TrackingActivity extends BaseActivity {
        public int granted;
        public boolean confirmExit;
        public BluetoothDevice scanned;
        public SpecScanRecord record;

        @Override
        public void onPermissionsGranted() {
            granted++;
        }

        @Override
        public boolean shouldConfirmExit() {
            return confirmExit;
        }

        @Override
        public void onDeviceScanned(BluetoothDevice dev, SpecScanRecord record) {
            scanned = dev;
            this.record = record;
        }
    }

    private TrackingActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /**
     * Fails if the latest dialog is not showing, then clicks it and idles the main looper. It
     * returns the dialog so the caller can check its state after the click.
     */
    private static AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void missingPermissionsAreRequestedADenialLeadsToSettingsAndBackToTheCheck() {
        activity.checkAndRequestPermissions();
        // One permission check gives code 34 to both a permission request and a started activity
        // for result.
        assertEquals(34, shadow.getLastRequestedPermission().requestCode);
        assertEquals(34, shadow.getNextStartedActivityForResult().requestCode);
        assertArrayEquals(activity.getRequiredPermissions().toArray(), shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(0, activity.granted);

        // One refusal among the results denies; the dialog's OK opens this app's settings (32).
        activity.onRequestPermissionsResult(34, new String[]{"a", "b"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // BUTTON_POSITIVE is the dialog's OK. It should start the app details screen with code 32.
        click(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(32, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());

        // Granted in settings: coming back runs the check again, which now passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                activity.getRequiredPermissions().toArray(new String[0]));
        // The result code is CANCELED, yet the check still runs again on return from code 32 and
        // now passes, so granted becomes 1.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, activity.granted);

        // An empty result counts as denied; Cancel only closes the dialog.
        activity.onRequestPermissionsResult(34, new String[0], new int[0]);
        // The returned dialog is already closed after Cancel, and no settings screen is started.
        assertFalse(click(DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertNull(shadow.getNextStartedActivityForResult());
        activity.onRequestPermissionsResult(34, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // One permission, granted, counts as passing, so onPermissionsGranted runs a second time.
        assertEquals(2, activity.granted);
    }

    @Test
    public void bluetoothEnableAndScanResultsUseTheirRequestCodes() {
        activity.requestBluetoothEnable();
        ShadowActivity.IntentForResult enable = shadow.getNextStartedActivityForResult();
        // A Bluetooth enable request uses code 35 with the platform's enable action.
        assertEquals(35, enable.requestCode);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());

        Intent scan = new Intent(activity, TrackingActivity.class);
        // Code 36 is the code whose results the base class reads as a picked device.
        activity.startActivityForResult(scan, 36);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // The first byte, 5, is the length of one advertising structure: the type byte 9 plus the
        // four name characters. The parsed record gives the name Bee2.
        byte[] record = {5, 9, 'B', 'e', 'e', '2'};
        shadow.receiveResult(scan, Activity.RESULT_CANCELED, new Intent().putExtra("device", device));
        // A CANCELED result is ignored even though it carries a device.
        assertNull(activity.scanned);
        shadow.receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("device", device).putExtra("scanRecord", record));
        assertSame(device, activity.scanned);
        assertEquals("Bee2", activity.record.getDeviceName());
    }

    @Test
    public void progressTimesOutAfterThirtySeconds() {
        // showProgress with no timeout uses 30 seconds. At 29 seconds the dialog is still up, and
        // at 30 it is gone.
        activity.showProgress("Waiting");
        assertTrue(activity.progressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(activity.progressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.progressDialog.isShowing());

        // Dismissed early, the pending timeout is dropped with it.
        activity.showProgressDialog("Again", 1000);
        activity.dismissProgress();
        activity.progressDialog.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.progressDialog.isShowing());
    }

    @Test
    public void exitNeedsConfirmationAndToastsShowTheirText() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With confirmExit false, back shows no dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Back pressed and released shows the dialog and leaves the screen open until OK
        activity.confirmExit = true;
        activity.dispatchKeyEvent(back);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Pressing and releasing back only opens the dialog, so the activity is not finishing
        // until OK is clicked.
        assertFalse(activity.isFinishing());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        activity.showToast("Connected");
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());
        // The resource id is resolved to its string, so the toast shows the same text as
        // getString.
        activity.showToastById(app.main.StringRes.rtk_ok);
        assertEquals(activity.getString(app.main.StringRes.rtk_ok), ShadowToast.getTextOfLatestToast());
    }
}
