/*
 * Orders devices by descending rssi: comparing -40 with -70 gives -70 - (-40) = -30, which is
 * negative, so the -40 device sorts first.
 */
package app.scanner;

import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;

import java.util.Comparator;

public class RssiComparator implements Comparator<ExtendedBluetoothDevice> {

    public final DeviceListAdapter adapter;

    public RssiComparator(DeviceListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(ExtendedBluetoothDevice o1, ExtendedBluetoothDevice o2) {
        return o2.getRssi() - o1.getRssi();
    }
}
