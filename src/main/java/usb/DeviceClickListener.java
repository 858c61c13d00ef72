/*
 * Forwards a tapped row to the adapter's selection listener with the device currently bound to
 * that row, ignoring rows not yet bound and doing nothing when no listener is set.
 */
package usb;

import android.view.View;

public class DeviceClickListener implements View.OnClickListener {
    public final DeviceAdapter.DeviceViewHolder holder;
    public final DeviceAdapter adapter;

    public DeviceClickListener(DeviceAdapter.DeviceViewHolder deviceViewHolder, DeviceAdapter deviceAdapter) {
        holder = deviceViewHolder;
        adapter = deviceAdapter;
    }

    @Override
    public void onClick(View v) {
        if (holder.getDevice() == null)
            return;

        if (adapter.getListener() != null) {
            adapter.getListener().onDeviceSelected(holder.getDevice());
        }
    }
}
