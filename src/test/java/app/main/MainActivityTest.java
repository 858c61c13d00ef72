/*
 * End-to-end launcher test under Robolectric. It stages the Bluetooth adapter, a bonded device and
 * an RFCOMM socket wired to the Headset object, then grants permissions and hosts the services. It
 * drives MainActivity through the scanner pick and polls the status text until the connected state
 * shows. tearDown shuts things down in reverse order and resets the SDK so later tests start
 * clean.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.realsil.sdk.bbpro.BumblebeeGuardService;
import com.realsil.sdk.bbpro.BumblebeeService;
import com.realsil.sdk.bbpro.HeadsetLink;
import com.realsil.sdk.bbpro.core.transportlayer.SppTransportLayer;
import com.realsil.sdk.bbpro.tts.TtsManagerTest;
import com.realsil.sdk.support.scanner.ScannerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import headset.Headset;

/**
 * The program's start on the host: Robolectric plays the phone (Bluetooth on, the headset stand-in
 * bonded, permissions granted, the service bound); the user picks the headset in the scanner.
 * README's run command runs this test and prints the launcher's status line.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    public Headset headset = new Headset();
    public ServiceController<BumblebeeService> service;
    public ServiceController<BumblebeeGuardService> guard;
    public ActivityController<MainActivity> main;

    @Test
    public void launcherConnectsThePickedHeadset() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(headset.brEdrName);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // The socket's output sink and input feeder go to the headset, so bytes the app writes
        // reach it and its replies come back as the socket's input.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SppTransportLayer.SPP_UUID);
        headset.serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        TtsManagerTest.addAacEncoder();
        // MainActivity is constructed here only to read its permission list; granting all of it up
        // front means the launch needs no permission request.
        shadowOf(app).grantPermissions(new MainActivity().getRequiredPermissions().toArray(new String[0]));
        service = Robolectric.buildService(BumblebeeService.class);
        guard = HeadsetLink.hostServices(app, service);

        // setup runs create, start and resume; the activity must then have started ScannerActivity
        // for a result, which the next assert checks.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(ScannerActivity.class.getName(), request.intent.getComponent().getClassName());

        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, request.intent).setup().get();
        RecyclerView list = scanner.findViewById(Id.devices_list);
        list.measure(0, 0);
        // RecyclerView creates no children before measure and layout, so both are needed before
        // getChildAt works.
        list.layout(0, 0, 1000, 2000);
        // Child 0 is the Paired devices header, as DeviceListAdapterTest shows, so child 1 is the
        // one bonded device.
        list.getChildAt(1).performClick();
        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent are delivered to the launcher by hand, paired with
        // the original request intent.
        shadowOf(main.get()).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        String status = "";
        // Polls for up to 5 s, idling the main looper every 10 ms so posted callbacks run, and
        // stops early once the status contains the second battery level.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !status.contains("80%"); Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            status = main.get().statusView.getText().toString();
        }
        System.out.println("MainActivity status: " + status);
        // The exact string pins the state, the device name and both battery levels the headset
        // reports.
        assertEquals("state 0x0200, BBPro, battery 90% / 80%", status);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
    }

    @After
    public void tearDown() throws Exception {
        // The manager is destroyed before the activity and the services so that its link closes
        // first; resetSdk runs last to reset SDK state for the next test.
        main.get().beeProManager.destroy();
        main.destroy();
        guard.destroy();
        service.destroy();
        headset.close();
        HeadsetLink.resetSdk();
    }
}
