/*
 * Turns a tapped scan result into the scanner activity's result. It marks the activity as having a
 * selection and stops scanning. It then packs the device, its raw scan record, the advertised
 * local name and whether the HOGP service UUID is advertised into an Intent. Finally it returns
 * RESULT_OK and finishes the activity.
 */
package app.scanner;

import android.app.Activity;
import android.content.Intent;

import com.realsil.sdk.core.bluetooth.BluetoothUuid;
import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.realsil.sdk.core.bluetooth.scanner.SpecScanRecord;
import com.realsil.sdk.support.scanner.ScannerActivity;

public class ActivityDeviceSelectListener implements DeviceListAdapter.OnDeviceSelectedListener {

    public final ScannerActivity activity;

    public ActivityDeviceSelectListener(ScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceSelected(ExtendedBluetoothDevice device) {
        // The flag is set first because the activity's scanner callbacks check it, so they stop
        // touching the list while the activity closes.
        ScannerActivity.setDeviceSelected(activity, true);
        ScannerActivity.getScannerPresenter(activity).scanDevice(false);

        Intent result = new Intent();
        result.putExtra("device", device.device);
        result.putExtra("scanRecord", device.scanRecord);

        // If parseFromBytes returns null, localName is left out and device_hogp stays false.
        SpecScanRecord record = SpecScanRecord.parseFromBytes(device.scanRecord);
        boolean isHidService = false;

        if (record != null) {
            if (record.getServiceUuids() != null) {
                isHidService = record.getServiceUuids().contains(BluetoothUuid.HOGP);
            }
            result.putExtra("localName", record.getDeviceName());
        }
        result.putExtra("device_hogp", isHidService);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
