/*
 * Drives the Bluetooth scanner screens under Robolectric: the embedded ScannerFragment and the
 * ScannerDialogFragment, both hosted by a small activity that records which device was picked.
 * setUp fakes an enabled adapter with a known local address and one bonded device, so each
 * fragment begins scanning against that state. The tests read view state, click list rows after
 * forcing a layout, and check that a pick reaches the host and stops the presenter's scan.
 */
package com.realsil.sdk.support.scanner;

import static com.realsil.sdk.support.scanner.ScannerActivityTest.found;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.realsil.sdk.core.bluetooth.scanner.ScannerParams;
import com.realsil.sdk.core.bluetooth.scanner.ScannerPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.Collections;

import app.main.Id;

@RunWith(RobolectricTestRunner.class)
public class ScannerFragmentsTest {
    /**
     * Host activity for both fragments; the dialog fragment reports a pick through
     * DeviceClickListener, and the embedded fragment is wired to the same field by hand.
     */
    public static class Host extends AppCompatActivity implements ScannerDialogFragment.DeviceClickListener {
        /**
         * Last device delivered by a click, or null until one arrives.
         */
        public ExtendedBluetoothDevice picked;

        @Override
        public void onDeviceClick(ExtendedBluetoothDevice device) {
            picked = device;
        }
    }

    public Host host;

    @Before
    public void setUp() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // This is the address the fragment later prints as "Local Bluetooth address:
        // 00:AA:BB:CC:DD:EE".
        shadowOf(adapter).setAddress("00:AA:BB:CC:DD:EE");
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
        // setup() drives the activity through create, start and resume, so fragment transactions
        // can commit on it right away.
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    /**
     * Measures with spec 0 (UNSPECIFIED, size 0) and lays the list out in a 1000 by 2000 box so
     * the RecyclerView binds its rows; before this there are no children to click.
     */
    public static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    @Test
    public void fragmentListsShowsTheAddressAndForwardsThePick() {
        ScannerFragment fragment = new ScannerFragment();
        // Set directly on the field, so the pick reaches host.picked through this lambda rather
        // than through the Host interface.
        fragment.deviceClickListener = device -> host.picked = device;
        // commitNow runs the transaction at once; the idle that follows drains work the fragment
        // posted to the main looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        TextView address = fragment.rootView.findViewById(Id.tv_device_bluetooth_address);
        assertEquals(View.VISIBLE, address.getVisibility());
        assertEquals("Local Bluetooth address: 00:AA:BB:CC:DD:EE", address.getText().toString());
        // Scanning starts as soon as the view exists, as the refresh spinner shows.
        assertTrue(fragment.swipeRefreshLayout.isRefreshing());

        // The test expects the device built by found to sit in the fourth child row, the one
        // clicked below.
        BluetoothDevice device = found("AA:00:00:00:00:01", "Found", -50);
        layout(fragment.mRecyclerView);
        fragment.mRecyclerView.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(device, host.picked.device);
        // A pick stops the scan and with it the refresh indicator.
        assertFalse(fragment.scannerPresenter.isScanning());
        assertFalse(fragment.swipeRefreshLayout.isRefreshing());

        // a recreated view releases the earlier presenter, and the new one scans
        ScannerPresenter earlier = fragment.scannerPresenter;
        // Restarting the old presenter first makes the later assertFalse prove that the detach
        // released it, not that it was already idle.
        earlier.scanDevice(true);
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // Attaching again rebuilds the view, which brings a new presenter that starts scanning.
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertFalse(earlier.isScanning());
        assertTrue(fragment.scannerPresenter.isScanning());

        // with scanner params the address row is hidden
        ScannerFragment withParams = new ScannerFragment();
        Bundle args = new Bundle();
        // Any ScannerParams under the key "scannerParams" hides the address row; a default
        // instance is enough.
        args.putParcelable("scannerParams", new ScannerParams());
        withParams.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, withParams).commitNow();
        assertEquals(View.GONE, withParams.rootView.findViewById(Id.tv_device_bluetooth_address).getVisibility());

        // without Bluetooth no enable request is sent
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScannerFragment()).commitNow();
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void dialogScansFromItsButtonAndHandsThePickToTheHost() throws Exception {
        ScannerDialogFragment fragment = new ScannerDialogFragment();
        // The dialog is committed through a transaction, so the looper is idled before its views
        // are read.
        fragment.show(host.getSupportFragmentManager(), "scanner");
        shadowOf(Looper.getMainLooper()).idle();
        Button scan = fragment.scanButton;
        // The button reads Cancel while a scan runs and Scan once it stops, following the
        // presenter's state.
        assertEquals("Cancel", scan.getText().toString());
        fragment.scannerPresenter.scanDevice(false);
        assertEquals("Scan", scan.getText().toString());
        // From the stopped state a click starts a new scan.
        scan.performClick();
        assertTrue(fragment.scannerPresenter.isScanning());
        assertEquals("Cancel", scan.getText().toString());

        // a state change reported from a worker thread reaches the button on the UI thread only
        Thread worker = new Thread(() -> fragment.scannerCallback.onScanStateChanged(0));
        worker.start();
        worker.join();
        assertEquals("Cancel", scan.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Scan", scan.getText().toString());

        BluetoothDevice device = found("AA:00:00:00:00:01", "Found", -50);
        // The dialog's list is found through its Dialog, then laid out so row 3 exists.
        RecyclerView list = fragment.dialog.findViewById(Id.devices_list);
        layout(list);
        list.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(device, host.picked.device);
        assertFalse(fragment.scannerPresenter.isScanning());
        // The pick also dismisses the dialog.
        assertFalse(fragment.dialog.isShowing());
    }

    @Test
    public void dialogButtonWhileScanningClosesTheDialog() {
        ScannerDialogFragment fragment = new ScannerDialogFragment();
        fragment.show(host.getSupportFragmentManager(), "scanner");
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the dialog starts a scan, so this click hits the button in its Cancel role,
        // which closes the dialog and clears the listener.
        fragment.scanButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.dialog.isShowing());
        assertEquals(null, fragment.deviceClickListener);
    }
}
