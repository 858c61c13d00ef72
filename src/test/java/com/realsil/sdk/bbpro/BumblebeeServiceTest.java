/*
 * Runs BumblebeeService through Robolectric's service controller, as the system would start,
 * destroy and bind it, together with the guard service that HeadsetLink.hostServices binds to it.
 * The tests check the foreground notifications and that a dropped or destroyed service is started
 * again, judged by the last started-service intent. They also check that the SPP server thread
 * passes an accepted socket on to the load path. Last, auto-connect on start must pick the A2DP
 * device only once its class marks it as an audio headset.
 */
package com.realsil.sdk.bbpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.os.Looper;

import com.realsil.sdk.core.bluetooth.BluetoothProfileManager;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// The service as the system runs it
public class BumblebeeServiceTest extends HeadsetLink {

    // started: foreground notification; the guard is bound both ways, keeps it foreground and restarts it
    @Test
    public void startGoesForegroundAndTheGuardKeepsItUp() {
        controller.startCommand(0, 0);
        // 1112 is the id of the service's own foreground notification; the guard shows the same id
        // until its own start command, and 1111 after it.
        assertEquals(1112, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertNotNull(service.guardService);

        BumblebeeGuardService guard = guardController.get();
        assertEquals(1112, shadowOf(guard).getLastForegroundNotificationId());
        guardController.startCommand(0, 0);
        assertEquals(1111, shadowOf(guard).getLastForegroundNotificationId());

        // Reporting the guard's binding to the service as lost makes the guard start the service
        // again.
        guard.bumblebeeConnection.onServiceDisconnected(new ComponentName(app, BumblebeeService.class));
        assertEquals(BumblebeeService.class.getName(), lastStartedService());
    }

    // KeepAliveBroadcastReceiver starts the service again after its last broadcast
    @Test
    public void destroyedServiceIsStartedAgain() {
        controller.destroy();
        // The idle lets the broadcast sent during destruction reach its receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BumblebeeService.class.getName(), lastStartedService());
    }

    // the SPP server hands an incoming link to the service, which loads it
    @Test
    public void serverTakesAnIncomingLink() throws Exception {
        // The shadow of the socket the service's SPP thread listens on lets the test inject an
        // incoming connection.
        ShadowBluetoothServerSocket server = Shadow.extract(service.sppServerThread.serverSocket);
        BluetoothSocket socket = server.deviceConnected(device);
        // The headset reads what the service writes and answers on the socket's input.
        headset.serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        await(() -> reports.contains("state 1 512"));
        // The mode report ends the load chain, so the incoming link was loaded in full.
        await(() -> reports.contains("mode 500 300 3"));
    }

    // auto-connect on start links the audio device connected on A2DP, not one of unknown class
    @Test
    public void startAutoConnectsTheA2dpHeadset() throws Exception {
        headsetInRange();
        // The A2DP proxy is reached by reflection so that its shadow can list the device as
        // connected.
        Method getProxy = BluetoothProfileManager.class.getDeclaredMethod("getProxy", int.class);
        getProxy.setAccessible(true);
        BluetoothA2dp a2dp = (BluetoothA2dp) getProxy.invoke(BluetoothProfileManager.getInstance(), BluetoothProfile.A2DP);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        controller.startCommand(0, 0);
        // Posting a marker on the service's handler and waiting for it makes sure the start
        // command's work queued on that handler has run before the check.
        CountDownLatch handled = new CountDownLatch(1);
        service.mHandler.post(handled::countDown);
        assertTrue(handled.await(5, TimeUnit.SECONDS));
        // No 256 report appears: the device, with no class set yet, was not picked.
        assertFalse(reports.contains("state 1 256"));

        // Once the device has the wearable-headset audio class, the same start command connects to
        // it.
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET)));
        controller.startCommand(0, 0);
        await(() -> reports.contains("state 1 512"));
        assertEquals(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), manager.getCurDevice());
    }
}
