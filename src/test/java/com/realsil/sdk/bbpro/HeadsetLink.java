/*
 * Base fixture for tests that need the whole program running. It creates BumblebeeService and its
 * guard under Robolectric, registers their binders so bindService calls resolve, and binds the
 * BeeProManager singleton with a recorder callback. The Headset object answers on the RFCOMM
 * socket the SPP transport opens, so a connect runs the real protocol. Every callback becomes a
 * short string in reports, which tests poll with await. tearDown destroys the manager and the
 * services, closes the headset and clears the SDK's static singletons before the next test.
 */
package com.realsil.sdk.bbpro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.realsil.sdk.bbpro.core.transportlayer.SppTransportLayer;
import com.realsil.sdk.bbpro.model.EqParams;
import com.realsil.sdk.bbpro.tts.TtsManager;
import com.realsil.sdk.bbpro.utilities.SettingsPref;
import com.realsil.sdk.core.bluetooth.BluetoothProfileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import headset.Headset;

/**
 * The program joined as it runs: BeeProManager bound to a created BumblebeeService, the headset
 * stand-in on the RFCOMM socket the transport opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HeadsetLink {
    public Application app;
    public BluetoothDevice device;
    /**
     * Records each opcode it receives in received and answers it.
     */
    public Headset headset = new Headset();
    /**
     * Shared by the service and the manager; tests change its flags before connecting.
     */
    public BeeProParams params = new BeeProParams();
    public ServiceController<BumblebeeService> controller;
    public ServiceController<BumblebeeGuardService> guardController;
    public BumblebeeService service;
    public BeeProManager manager;
    /**
     * Copy-on-write, so await can read it while callbacks on other threads append.
     */
    public final List<String> reports = new CopyOnWriteArrayList<>();

    /**
     * Each callback becomes a line such as state 1 512 (connect type, then state) or mode 500 300
     * 3 (on time, off time, repeat count).
     */
    public final BumblebeeCallback recorder = new BumblebeeCallback() {
        @Override
        public void onServiceConnectionStateChanged(boolean connected, BumblebeeTool tool) {
            reports.add("service " + connected);
        }

        @Override
        public void onConnectionStateChanged(BluetoothDevice d, int connectType, int state) {
            reports.add("state " + connectType + " " + state);
        }

        @Override
        public void onAckReceived(int opcode, byte status) {
            reports.add("ack " + opcode + " " + status);
        }

        @Override
        public void onReportName(String name) {
            reports.add("name " + name);
        }

        @Override
        public void onDeviceStatusChanged() {
            reports.add("status");
        }

        @Override
        public void onDspParamsReport(EqParams eqParams) {
            reports.add("dsp " + eqParams);
        }

        @Override
        public void onMotorVibrationStatusReport(boolean on) {
            reports.add("vibrating " + on);
        }

        @Override
        public void onMotoModeParametersReport(int onTime, int offTime, int repeatTimes) {
            reports.add("mode " + onTime + " " + offTime + " " + repeatTimes);
        }
    };

    @Before
    public void setUpLink() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The Bluetooth calls the SDK makes require these permissions.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // as on a phone, unbinding does not report a disconnect
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice("00:11:22:33:44:55");
        // Settings are initialized and the params configured before the service is created,
        // because the service reads them.
        SettingsPref.initialize(app);
        BumblebeeService.configure(params);
        controller = Robolectric.buildService(BumblebeeService.class);
        // hostServices creates the service and registers the bindings before the manager binds.
        guardController = hostServices(app, controller);
        service = controller.get();
        manager = BeeProManager.getInstance(app);
        // The recorder is added before initialize so that the service true report is captured.
        manager.addManagerCallback(recorder);
        manager.initialize(params);
        // Idling delivers the bind result queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDownLink() throws Exception {
        // The manager goes first, so it unbinds before the services are destroyed.
        manager.destroy();
        controller.destroy();
        guardController.destroy();
        headset.close();
        shadowOf(Looper.getMainLooper()).idle();
        // The reset comes last, after everything that uses the singletons has stopped.
        resetSdk();
    }

    /** The host's part: the two services bind each other; the manager binds the service with the interface action. */
    public static ServiceController<BumblebeeGuardService> hostServices(Application app, ServiceController<BumblebeeService> controller) {
        // The guard's binder is registered before the service is created, so a bind made from the
        // service's onCreate already finds it.
        ServiceController<BumblebeeGuardService> guardController = Robolectric.buildService(BumblebeeGuardService.class);
        ComponentName guardName = new ComponentName(app, BumblebeeGuardService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, BumblebeeGuardService.class), guardName, guardController.get().onBind(null));
        controller.create();
        BumblebeeService service = controller.get();
        ComponentName serviceName = new ComponentName(app, BumblebeeService.class);
        // The service answers two intents: the one with the IBumblebee action and the explicit
        // intent built from its service name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, BumblebeeService.class).setAction(IBumblebee.class.getName()), serviceName, service.onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(BaseService.getExplicitIntent(app,
                new Intent(BumblebeeService.BUMBLEBEE_SERVICE_NAME)), serviceName, service.onBind(null));
        // The guard is created last, once the service's binding is registered for it to bind back.
        guardController.create();
        return guardController;
    }

    /** Drops the SDK's singletons, so the next test starts afresh. */
    public static void resetSdk() throws Exception {
        BeeProManager.mInstance = null;
        BaseBeeProManager.mService = null;
        SppTransportLayer.mInstance = null;
        TtsManager.mInstance = null;
        SettingsPref.instance = null;
        BaseBeeProManager.beeProParams = null;
        BumblebeeService.beeProParams = null;
        // The profile manager's singleton field is cleared by reflection.
        Field profiles = BluetoothProfileManager.class.getDeclaredField("mInstance");
        profiles.setAccessible(true);
        profiles.set(null, null);
    }

    /** The headset answers on the socket the SPP transport will open. */
    public void headsetInRange() throws Exception {
        // The socket is made with the transport's SPP UUID, and the headset is attached to its
        // shadow's streams.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SppTransportLayer.SPP_UUID);
        headset.serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
    }

    /** Connects over SPP and waits for the load chain to end with the vibrator parameters. */
    public void connectAndLoad() throws Exception {
        headsetInRange();
        manager.connect(1, device);
        await(() -> reports.contains("state 1 512"));
        // The state report alone is not enough, because the mode report is the last step of the
        // load chain.
        await(() -> reports.contains("mode 500 300 3"));
    }

    public String lastStartedService() {
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // Throws if no service has been started, because the list is then empty.
        return started.get(started.size() - 1).getComponent().getClassName();
    }

    public void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 5 seconds; on a timeout the message lists the reports and
        // the headset's received opcodes, showing where the chain stopped.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + reports + " " + headset.received);
            }
            Thread.sleep(10);
        }
    }
}
