/*
 * Feeds a RecyclerView with two sections of Bluetooth scan results, bonded devices and the other
 * (available) devices, each under a header row. Devices arrive one at a time through addDevice or
 * all at once through setEntityList. Both paths drop duplicates by equals and sort each section by
 * descending signal strength. getItemCount, getItemViewType and getItem map one flat position
 * space onto the two lists and must stay in step. Device rows carry a click listener that hands
 * the bound device to the OnDeviceSelectedListener given to the constructor.
 */
package app.scanner;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.support.v4.util.ObjectsCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.main.Id;
import app.main.LayoutRes;
import app.main.StringRes;

import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by getItem to resolve the section header strings.
     */
    public Context mContext;

    public final LayoutInflater mLayoutInflater;

    /**
     * Devices whose isBonded flag is set; their section, header included, is left out while this
     * list is empty.
     */
    public List<ExtendedBluetoothDevice> bondedDevices = new ArrayList<>();

    /**
     * Devices without the bonded flag, listed under the available header.
     */
    public List<ExtendedBluetoothDevice> availableDevices = new ArrayList<>();

    /**
     * Reached through DeviceClickListener on each tap; taps are ignored while it is null.
     */
    public OnDeviceSelectedListener listener;

    public DeviceListAdapter(Context context, DeviceListAdapter.OnDeviceSelectedListener listener) {
        mContext = context;
        this.listener = listener;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public static OnDeviceSelectedListener getListener(DeviceListAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Inserts or updates one scan result in the list chosen by its isBonded flag. A device not yet
     * in that list is appended and the view is notified. An existing one has its name, rssi,
     * BluetoothDevice and scan record overwritten only when the name or scan record differ, so an
     * rssi change alone is not stored. The list is re-sorted either way, but notifyDataSetChanged
     * runs only on insertion.
     */
    public void addDevice(ExtendedBluetoothDevice device) {
        // Validation.
        if (device == null) {
            return;
        }

        if (device.isBonded) {

            // Null list check.
            if (bondedDevices == null) {
                bondedDevices = new ArrayList<>();
            }

            if (!bondedDevices.contains(device)) {
                bondedDevices.add(device);

                notifyDataSetChanged();
            } else {
                int existingIndex = bondedDevices.indexOf(device);

                if (existingIndex >= 0) {
                    ExtendedBluetoothDevice storedDevice = bondedDevices.get(existingIndex);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Objects.equals compares the byte arrays by reference here, so a fresh
                        // scan record array with the same bytes still counts as changed.
                        if (!Objects.equals(storedDevice.name, device.name)
                                || !Objects.equals(storedDevice.scanRecord, device.scanRecord)) {
                            storedDevice.name = device.name;
                            storedDevice.rssi = device.rssi;
                            storedDevice.device = device.device;
                            storedDevice.scanRecord = device.scanRecord;
                        }
                    } else {
                        // Below KitKat java.util.Objects is not available, so ObjectsCompat is
                        // used; it also compares the arrays by reference.
                        if (!ObjectsCompat.equals(storedDevice.name, device.name)
                                || !ObjectsCompat.equals(storedDevice.scanRecord, device.scanRecord)) {
                            storedDevice.name = device.name;
                            storedDevice.rssi = device.rssi;
                            storedDevice.device = device.device;
                            storedDevice.scanRecord = device.scanRecord;
                        }
                    }
                }
            }

            // Re-sorted after every call because an update may have replaced the stored rssi.
            sort(bondedDevices);
        } else {
            if (availableDevices == null) {
                availableDevices = new ArrayList<>();
            }

            if (!availableDevices.contains(device)) {
                availableDevices.add(device);

                notifyDataSetChanged();
            } else {
                int existingIndex = availableDevices.indexOf(device);

                if (existingIndex >= 0) {
                    ExtendedBluetoothDevice storedDevice = availableDevices.get(existingIndex);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // In this list the scan records are compared by content with
                        // Arrays.equals, so an identical advertisement leaves the entry untouched.
                        if (!Objects.equals(storedDevice.name, device.name)
                                || !Arrays.equals(storedDevice.scanRecord, device.scanRecord)) {
                            storedDevice.name = device.name;
                            storedDevice.rssi = device.rssi;
                            storedDevice.device = device.device;
                            storedDevice.scanRecord = device.scanRecord;
                        }
                    } else {
                        if (!ObjectsCompat.equals(storedDevice.name, device.name)
                                || !ObjectsCompat.equals(storedDevice.scanRecord, device.scanRecord)) {
                            storedDevice.name = device.name;
                            storedDevice.rssi = device.rssi;
                            storedDevice.device = device.device;
                            storedDevice.scanRecord = device.scanRecord;
                        }
                    }
                }
            }

            sort(availableDevices);
        }
    }

    /**
     * Empties both lists, recreating any that is null, without notifying the view; setEntityList
     * relies on this and notifies once at its end.
     */
    public void clear() {
        if (bondedDevices != null) {
            bondedDevices.clear();
        } else {
            bondedDevices = new ArrayList<>();
        }

        if (availableDevices != null) {
            availableDevices.clear();
        } else {
            availableDevices = new ArrayList<>();
        }

    }

    /**
     * Each section counts its header plus its devices, and the bonded section is dropped when it
     * has no devices. With 2 bonded and 3 available this gives 3 + 4 = 7 rows; with 0 bonded and 3
     * available it gives 4.
     */
    @Override
    public int getItemCount() {
        int bondedItemCount = 1, availableItemCount = 2;

        if (bondedDevices != null) {
            bondedItemCount = bondedDevices.size() + 1;
        }

        if (availableDevices != null) {
            availableItemCount = availableDevices.size() + 1;
        }

        if (bondedItemCount == 1) {
            // No pair before
            return availableItemCount;
        } else {
            return bondedItemCount + availableItemCount;
        }
    }

    /**
     * Position 0 is always a header, whichever section comes first. With bonded devices present,
     * the second header sits right after them at bonded size + 1; with 2 bonded devices, position
     * 3 is the available header.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ItemType.ITEM_TYPE_CATEGORY.ordinal();
        }

        if (!bondedDevices.isEmpty() && (position == bondedDevices.size() + 1)) {
            return ItemType.ITEM_TYPE_CATEGORY.ordinal();
        }

        if (position == getItemCount() - 1 && availableDevices.isEmpty())
            return ItemType.ITEM_TYPE_EMPTY.ordinal();

        return ItemType.ITEM_TYPE_DEVICE.ordinal();
    }

    /**
     * Maps a flat position to either a header string or a device, mirroring getItemCount. Without
     * bonded devices, position 0 is the available header and position p is availableDevices[p -
     * 1].
     */
    public Object getItem(int position) {
        if (bondedDevices.isEmpty()) {
            if (position == 0) {
                return mContext.getString(StringRes.rtksdk_scanner_subtitle_available_devices);
            }
            return availableDevices.get(position - 1);
        } else {
            // With 2 bonded devices dividerIndex is 3: positions 1 and 2 give bondedDevices[0] and
            // [1], 3 gives the available header, and 4 gives availableDevices[0].
            int dividerIndex = bondedDevices.size() + 1;
            if (position == 0) {
                return mContext.getString(StringRes.rtksdk_scanner_subtitle_bonded_devices);
            } else if (position < dividerIndex) {
                return bondedDevices.get(position - 1);
            } else if (position == dividerIndex) {
                return mContext.getString(StringRes.rtksdk_scanner_subtitle_available_devices);
            }
            return availableDevices.get(position - dividerIndex - 1);
        }
    }

    /**
     * Header rows take their text from getItem. Device rows first bind the device to the holder so
     * a click can find it, then show the name and address. Unbonded devices with a known rssi also
     * get a signal icon.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ItemType.ITEM_TYPE_CATEGORY.ordinal()) {
            if (position == 0) {
                CategoryViewHolder.getTitleView(((CategoryViewHolder) holder)).setText((String) getItem(position));
            } else {
                CategoryViewHolder.getTitleView(((CategoryViewHolder) holder)).setText((String) getItem(position));
            }
        } else if (holder.getItemViewType() == ItemType.ITEM_TYPE_DEVICE.ordinal()) {
            DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
            ExtendedBluetoothDevice device = (ExtendedBluetoothDevice) getItem(position);
            // The label comes from the BluetoothDevice's own getName, not from the device's stored
            // name field; an empty or null name shows the unknown-device string.
            BluetoothDevice item = device.device;

            DeviceViewHolder.setDevice(deviceHolder, device);
            String deviceName = item.getName();
            if (!TextUtils.isEmpty(deviceName)) {
                DeviceViewHolder.getNameView(deviceHolder).setText(deviceName);
            } else {
                DeviceViewHolder.getNameView(deviceHolder).setText(StringRes.unknown_device);
            }

            DeviceViewHolder.getAddressView(deviceHolder).setText(item.getAddress());

            // Every branch sets the icon's visibility, so a recycled row never keeps a previous
            // device's state; bonded rows never show signal strength.
            if (device.isBonded) {
                DeviceViewHolder.getRssiView(deviceHolder).setVisibility(View.INVISIBLE);
            } else {
                // Show Signal Strength.
                if (device.rssi == ExtendedBluetoothDevice.NO_RSSI) {
                    DeviceViewHolder.getRssiView(deviceHolder).setVisibility(View.INVISIBLE);
                } else {
                    // Maps rssi to an image level with (rssi + 127) * 100 / 147: -127 gives 0, 20
                    // gives 100, and -60 gives 6700 / 147 = 45.58, truncated to 45.
                    DeviceViewHolder.getRssiView(deviceHolder).setImageLevel((int) ((device.rssi + 127f) * 100 / 147f));
                    DeviceViewHolder.getRssiView(deviceHolder).setVisibility(View.VISIBLE);
                }
            }
        } else if (holder.getItemViewType() == ItemType.ITEM_TYPE_EMPTY.ordinal()) {

        }
    }

    /**
     * Inflates the layout for the view type chosen by getItemViewType. Device holders receive this
     * adapter so their click listener can reach the selection listener.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.ITEM_TYPE_CATEGORY.ordinal()) {
            return new CategoryViewHolder(mLayoutInflater.inflate(LayoutRes.rtksdk_scanner_category, parent, false));
        } else if (viewType == ItemType.ITEM_TYPE_DEVICE.ordinal()) {
            return new DeviceViewHolder(mLayoutInflater.inflate(LayoutRes.rtksdk_scanner_device, parent, false), this);
        } else if (viewType == ItemType.ITEM_TYPE_EMPTY.ordinal()) {
            return new EmptyViewHolder(mLayoutInflater.inflate(LayoutRes.rtksdk_scanner_empty, parent, false));
        }
        return null;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Replaces both lists with the given devices, splitting them by isBonded, dropping duplicates
     * and sorting each list by rssi. A null argument just leaves both lists empty; the view is
     * notified once at the end in both cases.
     */
    public void setEntityList(List<ExtendedBluetoothDevice> bondedDeviceEntities) {
        clear();

        if (null == bondedDeviceEntities) {

        } else {
            for (ExtendedBluetoothDevice entity : bondedDeviceEntities) {
                if (entity.isBonded) {
                    if (!bondedDevices.contains(entity)) {
                        bondedDevices.add(entity);
                    }
                } else {
                    if (!availableDevices.contains(entity)) {
                        availableDevices.add(entity);
                    }
                }
            }

            sort(bondedDevices);
            sort(availableDevices);
        }

        notifyDataSetChanged();
    }

    /**
     * Sorts in place with the strongest signal first; lists that are null or empty are left alone.
     */
    public final void sort(List<ExtendedBluetoothDevice> list) {
        if (list == null || list.size() < 1) {
            return;
        }
        Collections.sort(list, new RssiComparator(this));
    }

    /**
     * The ordinal of each constant is the RecyclerView view type id, used by getItemViewType,
     * onCreateViewHolder and onBindViewHolder alike.
     */
    public enum ItemType {
        ITEM_TYPE_CATEGORY,
        ITEM_TYPE_DEVICE,
        ITEM_TYPE_EMPTY
    }

    /**
     * Called with the device bound to the tapped row.
     */
    public interface OnDeviceSelectedListener {
        void onDeviceSelected(ExtendedBluetoothDevice device);
    }

    /**
     * Holds the header row's title view, looked up once when the holder is created.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(Id.tv_title);
        }

        public static TextView getTitleView(CategoryViewHolder holder) {
            return holder.titleView;
        }
    }

    /**
     * Holder for the empty row; its layout is used as is and nothing is bound to it.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Caches the device row's views and the device last bound by onBindViewHolder. The type label
     * is hidden at creation, and the row's click listener reads the bound device.
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public TextView addressView;

        public TextView typeView;

        public ImageView rssiView;

        /**
         * Null until the first bind; DeviceClickListener ignores clicks while it is null.
         */
        public ExtendedBluetoothDevice device;

        public DeviceViewHolder(View itemView, DeviceListAdapter adapter) {
            super(itemView);
            nameView = itemView.findViewById(Id.textview_name);
            typeView = itemView.findViewById(Id.textview_type);
            rssiView = itemView.findViewById(Id.rssi);
            addressView = itemView.findViewById(Id.textview_address);

            typeView.setVisibility(View.INVISIBLE);

            itemView.setOnClickListener(new DeviceClickListener(this, adapter));
        }

        public static TextView getNameView(DeviceViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getAddressView(DeviceViewHolder holder) {
            return holder.addressView;
        }

        public static ImageView getRssiView(DeviceViewHolder holder) {
            return holder.rssiView;
        }

        public static ExtendedBluetoothDevice getDevice(DeviceViewHolder holder) {
            return holder.device;
        }

        public static ExtendedBluetoothDevice setDevice(DeviceViewHolder holder, ExtendedBluetoothDevice device) {
            holder.device = device;
            return device;
        }
    }
}
