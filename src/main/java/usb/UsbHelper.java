/*
 * Wraps the system UsbManager behind one process-wide instance. findDevices lists attached
 * devices, filtered by vendor and product id with -1 as a wildcard, and logs each match and each
 * rejected device. getDeviceClassName turns a device class code into a short label for display.
 */
package usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.realsil.sdk.core.logger.ZLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UsbHelper {

    public Context mContext;

    public UsbManager usbManager;

    public UsbHelper(Context context) {
        mContext = context;
        usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
    }

    public static volatile UsbHelper instance;

    /**
     * Double-checked locking on a volatile field creates one instance at most; later context
     * arguments are ignored.
     */
    public static UsbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (UsbHelper.class) {
                if (instance == null) {
                    // Keeping the application context means the instance holds no reference to the
                    // caller's activity.
                    instance = new UsbHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public List<UsbDevice> findDevices(int vid, int pid) {
        if (usbManager == null) {
            // Null here means the USB service was unavailable, which differs from an empty list
            // meaning no matches.
            return null;
        }
        List<UsbDevice> devices = new ArrayList<>();
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<String> it = deviceList.keySet().iterator();
        UsbDevice device;
        while (it.hasNext()) {
            device = deviceList.get(it.next());
            // -1 matches any vendor, so findDevices(-1, -1) returns every attached device.
            if (vid != -1 && device.getVendorId() != vid) {
                ZLogger.v(device.toString());
                continue;
            }
            if (pid != -1 && device.getProductId() != pid) {
                ZLogger.v(device.toString());
                continue;
            }
            ZLogger.d(device.toString());
            devices.add(device);
        }
        return devices;
    }

    /**
     * Only three class codes have names; any other code yields "--".
     */
    public static String getDeviceClassName(int deviceClass) {
        switch (deviceClass) {
            case UsbConstants.USB_CLASS_PER_INTERFACE:
                return "PER_INTERFACE";
            case UsbConstants.USB_CLASS_HID:
                return "HID";
            case UsbConstants.USB_CLASS_HUB:
                return "HUB";
            default:
                return "--";
        }
    }
}
