/*
 * Click handler attached to each device row: when the row's holder has a bound device and the
 * adapter has a selection listener, the device goes to that listener; otherwise the click does
 * nothing.
 */
package app.scanner;

import android.view.View;

public class DeviceClickListener implements View.OnClickListener {

    public final DeviceListAdapter.DeviceViewHolder holder;
    public final DeviceListAdapter adapter;

    public DeviceClickListener(DeviceListAdapter.DeviceViewHolder holder, DeviceListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (DeviceListAdapter.DeviceViewHolder.getDevice(holder) != null && DeviceListAdapter.getListener(adapter) != null) {
            DeviceListAdapter.getListener(adapter).onDeviceSelected(DeviceListAdapter.DeviceViewHolder.getDevice(holder));
        }
    }
}
