/*
 * Builds an HTML report of the phone in a WebView with three tables: hardware from Build fields,
 * Bluetooth Low Energy capabilities from the default adapter, and screen size from display
 * metrics. onCreateView inflates the layout, keeps the WebView and calls loadDeviceInfo.
 * Capability rows that answer YES use the normal row resource and those that answer NO use the
 * separate _warn resource. Once the page is loaded, the local adapter name and address and some
 * extra build fields go to the debug log only.
 */
package com.realsil.sdk.support.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.realsil.sdk.core.bluetooth.BluetoothHelper;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.support.base.BaseFragment;

import app.main.Id;
import app.main.LayoutRes;
import app.main.StringRes;

import java.util.Arrays;
import java.util.Locale;

public class DeviceInfoFragment extends BaseFragment {
    public WebView webView;

    public static DeviceInfoFragment newInstance() {
        DeviceInfoFragment fragment = new DeviceInfoFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.rtk_fragment_static_web, container, false);

        webView = rootView.findViewById(Id.webview);
        loadDeviceInfo();
        return rootView;
    }

    /**
     * Needs webView from onCreateView and a non-null getContext, because both the permission check
     * and BluetoothHelper take the context. Each call rebuilds the whole page.
     */
    public final void loadDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("<body><table>");
        sb.append("<tr><th align='left'>Hardware</th></tr>");
        sb.append(getString(StringRes.rtk_td_device_info_item, "Device name", Build.DEVICE));
        sb.append(getString(StringRes.rtk_td_device_info_item, "Android Version", Build.VERSION.RELEASE));
        sb.append(getString(StringRes.rtk_td_device_info_item, "Manufacture", Build.MANUFACTURER));
        sb.append(getString(StringRes.rtk_td_device_info_item, "Model", Build.MODEL));
        sb.append(getString(StringRes.rtk_td_device_info_item, "Build version", Build.DISPLAY));
        sb.append(getString(StringRes.rtk_td_device_info_item, "Board", Build.BOARD));
        sb.append(getString(StringRes.rtk_td_device_info_item, "Product", Build.PRODUCT));
        sb.append(getString(StringRes.rtk_td_device_info_item, "Brand", Build.BRAND));
        sb.append(getString(StringRes.rtk_td_device_info_item, "Bootloader", Build.BOOTLOADER));
        sb.append(getString(StringRes.rtk_td_device_info_item, "Hardware", Build.HARDWARE));
        // Only one branch runs, chosen by API level. On API 26+ the serial row is added only if
        // READ_PHONE_STATE is granted, because getSerial needs it, and no ABI row is added. On
        // 21–25 the SUPPORTED_ABIS array is printed as a list, e.g. "[arm64-v8a, armeabi-v7a]".
        // Below 21 the single CPU_ABI value is shown under the label "cupABI".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                sb.append(getString(StringRes.rtk_td_device_info_item, "Serial", Build.getSerial()));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sb.append(getString(StringRes.rtk_td_device_info_item, "SUPPORTED_ABIS", Arrays.toString(Build.SUPPORTED_ABIS)));
        } else {
            sb.append(getString(StringRes.rtk_td_device_info_item, "cupABI", Build.CPU_ABI));
        }

        sb.append("</table><br><br>");

        // getDefaultAdapter returns null on a device without Bluetooth. Every later use of adapter
        // checks for null first, including the log message at the end.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        sb.append("<table>");
        sb.append("<tr><th align='left'>Bluetooth Low Energy</th></tr>");
        // BLE support is asked through BluetoothHelper with the context, not through the adapter.
        // This row always uses the normal row resource, even when the answer is NO.
        sb.append(getString(StringRes.rtk_td_device_info_item, "Bluetooth Low Energy supported",
                toYesNo(BluetoothHelper.isBleSupported(getContext()))));
        // These adapter queries need an adapter and API 21. Without them, all four rows are
        // reported NO without asking the adapter.
        if (adapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // getBluetoothLeScanner returns null while Bluetooth is turned off, so a NO here can
            // mean the radio is off, not that the API is missing.
            if (adapter.getBluetoothLeScanner() != null) {
                sb.append(getString(StringRes.rtk_td_device_info_item, "Lollipop scanner API supported", "YES"));
            } else {
                sb.append(getString(StringRes.rtk_td_device_info_item_warn, "Lollipop scanner API supported", "NO"));
            }

            if (adapter.isOffloadedFilteringSupported()) {
                sb.append(getString(StringRes.rtk_td_device_info_item, "Offloaded Filtering supported", "YES"));
            } else {
                sb.append(getString(StringRes.rtk_td_device_info_item_warn, "Offloaded Filtering supported", "NO"));
            }

            if (adapter.isOffloadedScanBatchingSupported()) {
                sb.append(getString(StringRes.rtk_td_device_info_item, "Offloaded Scan Batching supported", "YES"));
            } else {
                sb.append(getString(StringRes.rtk_td_device_info_item_warn, "Offloaded Scan Batching supported", "NO"));
            }

            if (adapter.isMultipleAdvertisementSupported()) {
                sb.append(getString(StringRes.rtk_td_device_info_item, "Multiple advertisement supported", "YES"));
            } else {
                sb.append(getString(StringRes.rtk_td_device_info_item_warn, "Multiple advertisement supported", "NO"));
            }
        } else {
            sb.append(getString(StringRes.rtk_td_device_info_item_warn, "Lollipop scanner API supported", "NO"));
            sb.append(getString(StringRes.rtk_td_device_info_item_warn, "Offloaded Filtering supported", "NO"));
            sb.append(getString(StringRes.rtk_td_device_info_item_warn, "Offloaded Scan Batching supported", "NO"));
            sb.append(getString(StringRes.rtk_td_device_info_item_warn, "Multiple advertisement supported", "NO"));
        }

        // The PHY and advertising queries need an adapter and API 26. Without them, all five rows
        // are NO.
        if (adapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (adapter.isLe2MPhySupported()) {
                sb.append(getString(StringRes.rtk_td_device_info_item, "High speed(PHY 2M) supported", "YES"));
            } else {
                sb.append(getString(StringRes.rtk_td_device_info_item_warn, "High speed(PHY 2M) supported", "NO"));
            }

            if (adapter.isLeCodedPhySupported()) {
                sb.append(getString(StringRes.rtk_td_device_info_item, "Long range(PHY Codec) supported", "YES"));
            } else {
                sb.append(getString(StringRes.rtk_td_device_info_item_warn, "Long range(PHY Codec) supported", "NO"));
            }

            if (adapter.isLePeriodicAdvertisingSupported()) {
                sb.append(getString(StringRes.rtk_td_device_info_item, "Periodic advertisement supported", "YES"));
            } else {
                sb.append(getString(StringRes.rtk_td_device_info_item_warn, "Periodic advertisement supported", "NO"));
            }

            if (adapter.isLeExtendedAdvertisingSupported()) {
                sb.append(getString(StringRes.rtk_td_device_info_item, "Extended advertisement supported", "YES"));
            } else {
                sb.append(getString(StringRes.rtk_td_device_info_item_warn, "Extended advertisement supported", "NO"));
            }

            // A maximum advertising data length of 0 counts as unsupported and any non-zero length
            // gives YES. The length itself is not shown.
            if (adapter.getLeMaximumAdvertisingDataLength() != 0) {
                sb.append(getString(StringRes.rtk_td_device_info_item, "Maximum Advertising supported", "YES"));
            } else {
                sb.append(getString(StringRes.rtk_td_device_info_item_warn, "Maximum Advertising supported", "NO"));
            }
        } else {
            sb.append(getString(StringRes.rtk_td_device_info_item_warn, "High speed(PHY 2M) supported", "NO"));
            sb.append(getString(StringRes.rtk_td_device_info_item_warn, "Long range(PHY Codec) supported", "NO"));
            sb.append(getString(StringRes.rtk_td_device_info_item_warn, "Periodic advertisement supported", "NO"));
            sb.append(getString(StringRes.rtk_td_device_info_item_warn, "Extended advertisement supported", "NO"));
            sb.append(getString(StringRes.rtk_td_device_info_item_warn, "Maximum Advertising supported", "NO"));
        }

        sb.append("</table><br><br>");

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;     //eg:1080
        int height = dm.heightPixels;   //eg:1920
        sb.append("<table>");
        sb.append("<tr><th align='left'>Screen</th></tr>");
        // Locale.US keeps the digits and format the same whatever the device locale.
        sb.append(getString(StringRes.rtk_td_device_info_item, "Dimensions(px)", String.format(Locale.US, "%d x %d", width, height)));
        // dp sizes are pixels divided by density, truncated toward zero. With the sample 1080 x
        // 1920 at density 3.0 this gives 360 x 640; at 2.625 it gives 411 x 731.
        sb.append(getString(StringRes.rtk_td_device_info_item, "Dimensions(dp)", String.format(Locale.US, "%d x %d",
                (int) (width / dm.density), (int) (height / dm.density))));
        sb.append(getString(StringRes.rtk_td_device_info_item, "Density", String.valueOf(dm.density)));
        sb.append(getString(StringRes.rtk_td_device_info_item, "DensityDpi", String.valueOf(dm.densityDpi)));
        sb.append("</table></body>");
        webView.loadData(sb.toString(), "text/html", "utf-8");

        // These values go only to ZLogger's debug output, not to the page. When there is no
        // adapter, "null" is logged for the name and address.
        String msg = "\n Local Bluetooth Name: " + (adapter != null ? adapter.getName() : null);
        msg += "\n Local Bluetooth Addr: " + (adapter != null ? adapter.getAddress() : null);
        msg += "\n TAGS: " + Build.TAGS;
        msg += "\n VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE;
        msg += "\n SDK_INT: " + Build.VERSION.SDK_INT;
        msg += "\n FINGERPRINT: " + Build.FINGERPRINT;
        msg += "\n ID: " + Build.ID;
        msg += "\n USER: " + Build.USER;
        ZLogger.d(msg);
    }

    /**
     * Within this class it is used only for the BLE-support row. The other capability rows pick
     * YES or NO inline so the NO case can switch to the _warn resource.
     */
    public final String toYesNo(boolean flag) {
        return flag ? "YES" : "NO";
    }
}
