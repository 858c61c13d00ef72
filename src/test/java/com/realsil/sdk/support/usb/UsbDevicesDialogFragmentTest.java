/*
 * Tests the USB device picker dialog and the UsbHelper search behind it, using three fake devices
 * registered with Robolectric's UsbManager: two share vendor 0x0bda with product IDs 1 and 5, and
 * the third has vendor 0x1234 and product 9. The dialog lists devices matching its vendorId
 * argument, highest product ID first as the assertions show, rebuilds the list when its scan
 * button is clicked, and passes a clicked device to the host before closing.
 */
package com.realsil.sdk.support.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.main.Id;
import usb.UsbHelper;

@RunWith(RobolectricTestRunner.class)
public class UsbDevicesDialogFragmentTest {
    /**
     * Host activity that records the device the dialog reports through DeviceSelectListener.
     */
    public static class Host extends AppCompatActivity implements UsbDevicesDialogFragment.DeviceSelectListener {
        public UsbDevice picked;

        @Override
        public void onDeviceSelected(UsbDevice device) {
            picked = device;
        }
    }

    public Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the cached helper so getInstance builds a new one instead of reusing one from an
        // earlier test.
        UsbHelper.instance = null;
        attach("/dev/bus/usb/001/001", 0x0bda, 1, "Dongle A");
        attach("/dev/bus/usb/001/002", 0x0bda, 5, "Dongle B");
        attach("/dev/bus/usb/001/003", 0x1234, 9, "Mouse");
    }

    /**
     * Builds a device with class 3, the USB HID class, and the fixed serial "0001", then registers
     * it.
     */
    public UsbDevice attach(String name, int vendorId, int productId, String product) {
        UsbDevice device = new UsbDevice.Builder(name, vendorId, productId, 3, 0, 0, "Maker", product, "1.0",
                new UsbConfiguration[0], "0001", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return "0001";
            }
        });
        // The true argument grants this app permission for the device.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        return device;
    }

    @Test
    public void listsMatchingDevicesByProductIdRescansAndHandsThePickToTheHost() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        UsbDevicesDialogFragment fragment = new UsbDevicesDialogFragment();
        Bundle args = new Bundle();
        args.putInt("vendorId", 0x0bda);
        fragment.setArguments(args);
        fragment.show(host.getSupportFragmentManager(), "usb");
        shadowOf(Looper.getMainLooper()).idle();
        // The list is found through the dialog and laid out by hand so its rows exist.
        RecyclerView list = fragment.dialog.findViewById(Id.devices_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Only the two 0x0bda devices are listed, and Dongle B (product 5) comes before Dongle A
        // (product 1).
        assertEquals(2, list.getChildCount());
        assertEquals("Dongle B", ((TextView) list.getChildAt(0).findViewById(Id.textview_name)).getText().toString());
        // Device class 3 is shown as "(HID)".
        assertEquals("(HID)", ((TextView) list.getChildAt(0).findViewById(Id.textview_device_class)).getText().toString());

        // Added after the dialog opened, so only a rescan can show it.
        UsbDevice added = attach("/dev/bus/usb/001/004", 0x0bda, 7, "Dongle C");
        fragment.scanButton.performClick();
        // Three rows now, ordered 7, 5, 1 by product ID, so row 0 is Dongle C.
        assertEquals(3, fragment.adapter.getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(added, host.picked);
        // The host gets the very same UsbDevice object, and the dialog is dismissed.
        assertFalse(fragment.dialog.isShowing());
    }

    @Test
    public void vendorAndProductIdsFilterAndMinusOneMatchesAny() {
        // -1 in either position matches any value: (-1, -1) finds all three, (-1, 9) only the
        // mouse, and (0x1234, 5) none because no device has both.
        UsbHelper helper = UsbHelper.getInstance(app);
        assertEquals(3, helper.findDevices(-1, -1).size());
        assertEquals(2, helper.findDevices(0x0bda, -1).size());
        assertEquals("Dongle B", helper.findDevices(0x0bda, 5).get(0).getProductName());
        assertEquals("Mouse", helper.findDevices(-1, 9).get(0).getProductName());
        assertEquals(0, helper.findDevices(0x1234, 5).size());
    }
}
