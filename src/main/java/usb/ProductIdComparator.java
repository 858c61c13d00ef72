/*
 * Orders USB devices by product id, highest first.
 */
package usb;

import android.hardware.usb.UsbDevice;

import java.util.Comparator;

public class ProductIdComparator implements Comparator<UsbDevice> {
    public final DeviceAdapter adapter;

    public ProductIdComparator(DeviceAdapter deviceAdapter) {
        adapter = deviceAdapter;
    }

    @Override
    public int compare(UsbDevice lhs, UsbDevice rhs) {
        // Subtracting lhs from rhs reverses the order: ids 5 and 9 give 4, so 9 sorts first.
        return rhs.getProductId() - lhs.getProductId();
    }
}
