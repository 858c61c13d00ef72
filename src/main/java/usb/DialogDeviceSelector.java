/*
 * On device selection, closes the fragment's dialog and then passes the device to the fragment's
 * own listener when one is present.
 */
package usb;

import android.hardware.usb.UsbDevice;

import com.realsil.sdk.support.usb.UsbDevicesDialogFragment;

public class DialogDeviceSelector implements DeviceAdapter.OnDeviceSelectedListener {
    public final UsbDevicesDialogFragment fragment;

    public DialogDeviceSelector(UsbDevicesDialogFragment usbDevicesDialogFragment) {
        fragment = usbDevicesDialogFragment;
    }

    @Override
    public void onDeviceSelected(UsbDevice deviceInfo) {
        // The dialog is cancelled before the listener runs.
        UsbDevicesDialogFragment.getAlertDialog(fragment).cancel();
        if (UsbDevicesDialogFragment.getListener(fragment) != null)
            UsbDevicesDialogFragment.getListener(fragment).onDeviceSelected(deviceInfo);
    }
}
