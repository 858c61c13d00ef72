/*
 * Tests the scanner list adapter: how it splits rows into header and device sections, how it
 * merges devices seen again by address, and how it binds row views. Devices are built on the
 * shadowed default adapter so their names can be set.
 */
package app.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.main.Id;

@RunWith(RobolectricTestRunner.class)
public class DeviceListAdapterTest {
    public Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance per method, so each test starts with an empty adapter.
     */
    public DeviceListAdapter adapter = new DeviceListAdapter(context, null);

    /**
     * Builds a scan record around the real BluetoothDevice for address with the given name, rssi
     * and bonded flag; the last constructor argument is left null.
     */
    public static ExtendedBluetoothDevice device(String address, String name, int rssi, boolean bonded) {
        android.bluetooth.BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(d).setName(name);
        return new ExtendedBluetoothDevice(d, name, rssi, bonded, null);
    }

    @Test
    public void sectionsHeadBondedAndFoundDevicesStrongestFirst() {
        // Four records with address ...01 twice: the duplicate is merged, leaving three devices
        // plus two headers for a count of 5. The bonded one goes under Paired devices, and the
        // others sort by rssi, -30 before -90.
        adapter.setEntityList(Arrays.asList(device("AA:00:00:00:00:01", "Weak", -90, false),
                device("BB:00:00:00:00:01", "Bonded", -1000, true),
                device("AA:00:00:00:00:02", "Strong", -30, false),
                device("AA:00:00:00:00:01", "Weak", -90, false)));
        assertEquals(5, adapter.getItemCount());
        assertEquals("Paired devices", adapter.getItem(0));
        assertEquals("Bonded", ((ExtendedBluetoothDevice) adapter.getItem(1)).name);
        assertEquals("Available devices", adapter.getItem(2));
        assertEquals("Strong", ((ExtendedBluetoothDevice) adapter.getItem(3)).name);
        assertEquals("Weak", ((ExtendedBluetoothDevice) adapter.getItem(4)).name);
        assertEquals(DeviceListAdapter.ItemType.ITEM_TYPE_CATEGORY.ordinal(), adapter.getItemViewType(2));
        assertEquals(DeviceListAdapter.ItemType.ITEM_TYPE_DEVICE.ordinal(), adapter.getItemViewType(4));

        // without bonded devices the available header leads
        adapter.setEntityList(null);
        // Mid (-60) is added before Top (-20), yet Top comes first, so addDevice keeps the
        // strongest-first order. The count of 3 is one header plus two rows.
        adapter.addDevice(device("AA:00:00:00:00:03", "Mid", -60, false));
        adapter.addDevice(device("AA:00:00:00:00:04", "Top", -20, false));
        assertEquals(3, adapter.getItemCount());
        assertEquals("Available devices", adapter.getItem(0));
        assertEquals("Top", ((ExtendedBluetoothDevice) adapter.getItem(1)).name);
    }

    @Test
    public void aDeviceSeenAgainIsUpdatedInPlace() {
        ExtendedBluetoothDevice first = device("AA:00:00:00:00:01", "Old", -50, false);
        adapter.addDevice(first);
        // Rssi -10 would be stronger, but with the name unchanged first keeps -50.
        adapter.addDevice(device("AA:00:00:00:00:01", "Old", -10, false));
        assertEquals(-50, first.rssi); // same name and record: left untouched
        // A new name for a known address updates the stored object in place, both name and rssi,
        // instead of adding a row; the count of 2 is the header plus one device.
        adapter.addDevice(device("AA:00:00:00:00:01", "New", -40, false));
        assertEquals(2, adapter.getItemCount());
        assertSame(first, adapter.getItem(1));
        assertEquals("New", first.name);
        assertEquals(-40, first.rssi);
        // A null device is ignored and the count stays at 2.
        adapter.addDevice(null);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void rowsShowNameAddressAndSignalLevel() {
        adapter.setEntityList(Arrays.asList(device("BB:00:00:00:00:01", "Bonded", -1000, true),
                device("AA:00:00:00:00:01", null, -60, false),
                device("AA:00:00:00:00:02", "Unknown rssi", -1000, false)));
        // Rows bind only once a real RecyclerView is measured and laid out. Child 0 is the Paired
        // header, 1 Bonded, 2 the Available header, 3 the nameless -60 device and 4 Unknown rssi
        // at -1000.
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The bonded row hides its signal icon, and so does the row with rssi -1000, as the last
        // assert checks.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(Id.rssi).getVisibility());
        View row = list.getChildAt(3);
        assertEquals("Unknown device", ((TextView) row.findViewById(Id.textview_name)).getText().toString());
        assertEquals("AA:00:00:00:00:01", ((TextView) row.findViewById(Id.textview_address)).getText().toString());
        ImageView rssi = row.findViewById(Id.rssi);
        assertEquals(View.VISIBLE, rssi.getVisibility());
        // A -60 signal must map to drawable level 45.
        assertEquals(45, rssi.getDrawable().getLevel());
        assertEquals(View.INVISIBLE, list.getChildAt(4).findViewById(Id.rssi).getVisibility());
    }
}
