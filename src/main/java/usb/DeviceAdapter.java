/*
 * Shows attached USB devices as rows in a RecyclerView and reports the row a user taps.
 * setEntityList replaces the contents with the given devices, drops duplicates, sorts them by
 * product id from highest to lowest and refreshes the view. Each bound row stores its device in
 * the holder, and the holder's click handler passes that device to the adapter's selection
 * listener. The product and manufacturer names appear only on API 21 and later.
 */
package usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.main.Id;
import app.main.LayoutRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be replaced or set to null from outside, which is why clear and getItemCount check for
     * null.
     */
    public List<UsbDevice> devices = new ArrayList<>();
    public Context mContext;
    public final LayoutInflater mLayoutInflater;
    public OnDeviceSelectedListener listener;

    public DeviceAdapter(Context context, OnDeviceSelectedListener listener) {
        mContext = context;
        this.listener = listener;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public OnDeviceSelectedListener getListener() {
        return listener;
    }

    /**
     * Does not notify the view; setEntityList sends the notification after refilling the list.
     */
    public void clear() {
        if (devices != null) {
            devices.clear();
        } else {
            devices = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return devices != null ? devices.size() : 0;
    }

    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates DeviceViewHolder.
        DeviceViewHolder holder = (DeviceViewHolder) viewHolder;
        UsbDevice device = (UsbDevice) getItem(position);
        // Stored so that a click reports the device currently bound to this recycled row.
        holder.device = device;

        // getProductName and getManufacturerName need API 21, so older devices show blank text
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.nameView.setText(device.getProductName());
            holder.manufacturerView.setText(device.getManufacturerName());
        } else {
            holder.nameView.setText("");
            holder.manufacturerView.setText("");
        }
        // A HID device, for example, shows "(HID)".
        holder.deviceClassView.setText(String.format("(%s)", UsbHelper.getDeviceClassName(device.getDeviceClass())));

        holder.addressView.setText(device.getDeviceName());
        // INVISIBLE hides the icon but keeps its space in the layout.
        holder.rssiView.setVisibility(View.INVISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = mLayoutInflater.inflate(LayoutRes.rtk_itemview_usb_device, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setEntityList(List<UsbDevice> deviceList) {
        clear();
        if (deviceList != null) {
            for (UsbDevice device : deviceList) {
                // contains uses UsbDevice.equals, so the first copy of a duplicate is kept.
                if (!devices.contains(device)) {
                    devices.add(device);
                }
            }
            sort(devices);
        }
        // Fires even for a null list, which leaves the view showing no rows.
        notifyDataSetChanged();
    }

    public final void sort(List<UsbDevice> devices) {
        if (devices == null || devices.size() < 1)
            return;
        Collections.sort(devices, new ProductIdComparator(this));
    }

    public interface OnDeviceSelectedListener {
        public void onDeviceSelected(UsbDevice deviceInfo);
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView deviceClassView;
        public TextView manufacturerView;
        public TextView addressView;
        public ImageView rssiView;
        public UsbDevice device;


        public DeviceViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(Id.textview_name);
            deviceClassView = itemView.findViewById(Id.textview_device_class);
            manufacturerView = itemView.findViewById(Id.textview_manufacturer_name);
            addressView = itemView.findViewById(Id.textview_address);
            rssiView = itemView.findViewById(Id.rssi);
            // The listener holds this holder and reads its device only at click time.
            itemView.setOnClickListener(new DeviceClickListener(this, DeviceAdapter.this));
        }

        public UsbDevice getDevice() {
            return device;
        }

        public TextView getNameView() {
            return nameView;
        }
    }
}
