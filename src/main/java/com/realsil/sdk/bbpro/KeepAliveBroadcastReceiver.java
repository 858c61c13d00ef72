/*
 * Wakes the SDK's background service when the device boots, the user unlocks it, a Bluetooth
 * headset or A2DP link changes connection, audio or playback state, the adapter changes state, or
 * the BumblebeeService keep-alive broadcast arrives; it does so through the BeeProManager
 * singleton, and any other action is only logged.
 */
package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.realsil.sdk.core.logger.ZLogger;

public class KeepAliveBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Every action is logged before filtering, so unmatched ones appear twice.
        ZLogger.d(true, action);

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_USER_PRESENT.equals(action)
                || BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)
                || BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                || BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                || BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED.equals(action)
                || BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                || BumblebeeService.ACTION_KEEP_ALIVE.equals(action)) {

            BeeProManager beeProManager = BeeProManager.getInstance(context);

            beeProManager.startService();
        } else {
            ZLogger.v(true, action);
        }
    }
}
