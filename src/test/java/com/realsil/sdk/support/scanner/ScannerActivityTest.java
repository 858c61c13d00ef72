/*
 * Robolectric tests of the device scanner screen, with Bluetooth on and one bonded device named
 * Headset. They check that scanning starts on launch and that the list shows the bonded device and
 * found devices by signal strength. A pick should return the device, stop the scan and ignore
 * later results. Other tests check the enable prompt when Bluetooth is off and that scan-filter
 * preferences reach the scanner params, both at launch and again on return from the filter
 * settings. Found devices are faked by sending the platform's discovery broadcast.
 */
package com.realsil.sdk.support.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.realsil.sdk.core.bluetooth.scanner.ScannerParams;
import com.realsil.sdk.support.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.UUID;

import app.main.Id;
import config.ConfigManager;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {
    public Context app = RuntimeEnvironment.getApplication();
    public BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void setUp() {
        // ConfigManager is set up here, before any activity is built, since the screen reads its
        // settings at launch.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice bonded = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(bonded).setName("Headset");
        shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));
        ConfigManager.initialize(app);
    }

    /** Reports a device found by discovery, as the system broadcasts it. */
    public static BluetoothDevice found(String address, String name, int rssi) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_NAME, name)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi));
        // Runs the main looper so the registered receiver handles the broadcast before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    @Test
    public void listsBondedThenFoundByRssiAndReturnsThePick() {
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class,
                new Intent(app, ScannerActivity.class).putExtra("title", "Pick")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(Id.toolbar_actionbar)).getMenu();
        // Scanning starts on launch, so only stop is visible. The filter item stays hidden without
        // the SCAN_FILTER extra.
        assertTrue(menu.findItem(Id.menu_stop).isVisible());
        assertFalse(menu.findItem(Id.menu_scan).isVisible());
        assertFalse(menu.findItem(Id.menu_scan_filter).isVisible());

        // Stop, then scan again, so the later broadcasts arrive during a scan started from the
        // menu.
        activity.onOptionsItemSelected(menu.findItem(Id.menu_stop));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.findItem(Id.menu_scan).isVisible());
        activity.onOptionsItemSelected(menu.findItem(Id.menu_scan));
        shadowOf(Looper.getMainLooper()).idle();

        found("AA:00:00:00:00:01", "Far", -80);
        BluetoothDevice near = found("AA:00:00:00:00:02", "Near", -40);
        // Five rows for three devices, with the bonded Headset at 1 and the stronger found device
        // (-40 against -80) at 3.
        assertEquals(5, activity.deviceAdapter.getItemCount());
        assertEquals("Headset", ((ExtendedBluetoothDevice) activity.deviceAdapter.getItem(1)).device.getName());
        assertEquals(near, ((ExtendedBluetoothDevice) activity.deviceAdapter.getItem(3)).device);

        RecyclerView list = activity.findViewById(Id.devices_list);
        // The RecyclerView only creates child views after measure and layout, and the click needs
        // child 3.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(3).performClick();
        // after the pick, further scan results are ignored
        found("AA:00:00:00:00:03", "Late", -30);
        // The late, stronger device is not added once a pick has been made.
        assertEquals(5, activity.deviceAdapter.getItemCount());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(near, result.getParcelableExtra("device"));
        // The default true is not used, so the result explicitly marks the device as not HOGP.
        assertFalse(result.getBooleanExtra("device_hogp", true));
        assertFalse(activity.scannerPresenter.isScanning());
    }

    @Test
    public void bluetoothOffAsksToEnableAndDecliningCloses() {
        shadowOf(adapter).setEnabled(false);
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // The enable request uses code 35. A CANCELED answer closes the scanner.
        assertEquals(35, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filterSettingsReachTheParamsAndABadUuidLeavesTheRest() {
        // The filter settings are read from the rtk_preference file. The UUID string is not valid
        // on purpose.
        app.getSharedPreferences("rtk_preference", Context.MODE_PRIVATE).edit()
                .putBoolean("rtk_switch_bt_scan_filter_name_nullable", false)
                .putString("rtk_edittext_bt_scan_filter_name", "Head")
                .putString("rtk_edittext_bt_scan_filter_address", "00:11:22:33:44:55")
                .putString("rtk_edittext_bt_scan_filter_uuid", "not-a-uuid")
                .putString("rtk_edittext_bt_scan_filter_rssi", "-70")
                .putString("rtk_list_bt_scan_mechanism", "2").commit();
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class,
                new Intent(app, ScannerActivity.class).putExtra("SCAN_FILTER", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ScannerParams params = activity.mScannerParams;
        assertFalse(params.isNameNullable());
        assertEquals("Head", params.getNameFilter());
        assertEquals("00:11:22:33:44:55", params.getAddressFilter());
        // The bad UUID leaves the service filter null but does not stop the other filters from
        // applying.
        assertNull(params.getServiceUuids());
        assertEquals(-70, params.getRssiFilter());
        // Stored mechanism "2" selects classic scanning.
        assertEquals(ScannerParams.SCAN_MECHANISM_CLASSIC, params.getScanMechanism());

        // the menu opens the filter settings; their values apply on return
        Menu menu = ((Toolbar) activity.findViewById(Id.toolbar_actionbar)).getMenu();
        assertTrue(menu.findItem(Id.menu_scan_filter).isVisible());
        activity.onOptionsItemSelected(menu.findItem(Id.menu_scan_filter));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), request.intent.getComponent().getClassName());
        // The filter menu opens SettingsActivity with the scan-filter action and waits for its
        // result.
        assertEquals("rtk.action.settings.BT_SCAN_FILTER", request.intent.getAction());
        String uuid = "0000110b-0000-1000-8000-00805f9b34fb";
        app.getSharedPreferences("rtk_preference", Context.MODE_PRIVATE).edit()
                .putString("rtk_edittext_bt_scan_filter_uuid", uuid)
                .putString("rtk_edittext_bt_scan_filter_name", "Other").commit();
        // Even a CANCELED return reloads the filters, so the new UUID and name take effect.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(UUID.fromString(uuid), params.getServiceUuids()[0]);
        // The UUID is applied in both forms the params expose, plain and parcel.
        assertEquals(UUID.fromString(uuid), params.getServiceParcelUuids()[0].getUuid());
        assertEquals("Other", params.getNameFilter());
    }
}
