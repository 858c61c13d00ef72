/*
 * Starts the SDK pieces and the BeeProManager singleton, opens a device scanner once permissions
 * are granted, and connects a device handed to onDeviceScanned. The manager holds all link state.
 * The callback only triggers showStatus, which reads state, name and both battery levels back from
 * the manager into one text view.
 */
package app.main;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.realsil.bbpro.R;
import com.realsil.sdk.bbpro.BeeProManager;
import com.realsil.sdk.bbpro.BeeProParams;
import com.realsil.sdk.bbpro.BumblebeeCallback;
import com.realsil.sdk.bbpro.tts.TtsManager;
import com.realsil.sdk.bbpro.utilities.SettingsPref;
import com.realsil.sdk.core.bluetooth.scanner.SpecScanRecord;
import com.realsil.sdk.core.utility.DialogUtils;
import com.realsil.sdk.support.base.BaseActivity;
import com.realsil.sdk.support.scanner.ScannerActivity;

import tts.BaiduTtsEngine;

/**
 * The launcher: sets the SDK going, lets the user pick a headset in the scanner, connects it over
 * SPP and shows its state, name and batteries.
 */
public class MainActivity extends BaseActivity {

    public TextView statusView;
    public BeeProManager beeProManager;

    /**
     * Every override ignores its arguments and redraws from the manager's current values.
     * showStatus posts to the UI thread, so these reports may arrive on any thread.
     */
    public BumblebeeCallback callback = new BumblebeeCallback() {
        @Override
        public void onConnectionStateChanged(BluetoothDevice device, int connectType, int state) {
            showStatus();
        }

        @Override
        public void onDeviceStatusChanged() {
            showStatus();
        }

        @Override
        public void onReportName(String name) {
            showStatus();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.rtk_activity_main);
        setSupportActionBar(findViewById(Id.toolbar_actionbar));
        statusView = findViewById(R.id.tv_status);

        Context context = getApplicationContext();
        DialogUtils.initialize(context);
        SdkInitializer.initialize(context, true);
        SettingsPref.initialize(context);
        TtsManager.getInstance(context).setTtsEngine(new BaiduTtsEngine(context));

        beeProManager = BeeProManager.getInstance(context);
        beeProManager.addManagerCallback(callback);
        beeProManager.initialize(new BeeProParams());
        // Draws the state as it stands right after initialize. Later changes arrive through the
        // callback.
        showStatus();

        checkAndRequestPermissions();
    }

    @Override
    public void onPermissionsGranted() {
        Intent intent = new Intent(this, ScannerActivity.class);
        intent.putExtra("SCAN_FILTER", true);
        // The extra SCAN_FILTER set to true and the request code 36 are passed to the scanner as
        // they stand.
        startActivityForResult(intent, 36);
    }

    @Override
    public void onDeviceScanned(BluetoothDevice dev, SpecScanRecord record) {
        beeProManager.connect(1, dev);
    }

    @Override
    public boolean shouldConfirmExit() {
        return true;
    }

    @Override
    public void onDestroy() {
        // The manager is a process-wide singleton that outlives this activity. Removing the
        // callback stops it from calling showStatus on a destroyed activity.
        beeProManager.removeManagerCallback(callback);
        super.onDestroy();
    }

    public void showStatus() {
        // The state is printed as four hex digits and %% prints a literal percent sign. For
        // example, state 0x200, name Buds and batteries 80 and 75 give "state 0x0200, Buds,
        // battery 80% / 75%".
        runOnUiThread(() -> statusView.setText(String.format("state 0x%04X, %s, battery %d%% / %d%%",
                beeProManager.getConnState(), beeProManager.getDeviceName(),
                beeProManager.getPrimaryBatStatus(), beeProManager.getSecondaryBatStatus())));
    }
}
