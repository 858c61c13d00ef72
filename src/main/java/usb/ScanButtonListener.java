/*
 * Handles scan button clicks by calling the debounced base handler first, then asking the dialog
 * fragment for a new device scan.
 */
package usb;

import android.view.View;

import com.realsil.sdk.support.usb.UsbDevicesDialogFragment;

import listeners.DebouncedOnClickListener;

public class ScanButtonListener extends DebouncedOnClickListener {
    public final UsbDevicesDialogFragment fragment;

    public ScanButtonListener(UsbDevicesDialogFragment usbDevicesDialogFragment) {
        super();
        fragment = usbDevicesDialogFragment;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        UsbDevicesDialogFragment.requestScan(fragment);
    }
}
