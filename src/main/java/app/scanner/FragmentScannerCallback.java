/*
 * Bridges scanner events to the scanner fragment's UI by wrapping each event in a task object and
 * posting it with runOnUiThread. Auto-scan triggers reload the paired devices, new devices are
 * added to the list, and state changes drive the refresh spinner. Events are dropped while
 * getActivity returns null, because there is then no activity to post to. Unlike the activity
 * callback, no selection or scanning check filters them.
 */
package app.scanner;

import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.realsil.sdk.core.bluetooth.scanner.ScannerCallback;
import com.realsil.sdk.support.scanner.ScannerFragment;

public class FragmentScannerCallback extends ScannerCallback {

    public final ScannerFragment fragment;

    public FragmentScannerCallback(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAutoScanTrigger() {
        super.onAutoScanTrigger();
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new FragmentAutoScanTask(this));
        }
    }

    @Override
    public void onNewDevice(final ExtendedBluetoothDevice device) {
        super.onNewDevice(device);
        if (fragment.getActivity() != null) {
            // Must run on UI thread.
            fragment.getActivity().runOnUiThread(new FragmentNewDeviceTask(this, device));
        }
    }

    @Override
    public void onScanStateChanged(final int state) {
        super.onScanStateChanged(state);
        if (fragment.getActivity() != null) {
            // Must run on UI thread.
            fragment.getActivity().runOnUiThread(new FragmentScanStateTask(this, state));
        }
    }
}
