/*
 * Runs a foreground guard service that binds to this package's BumblebeeService as soon as it is
 * created, and starts that service again as a foreground service whenever the connection drops. On
 * connect it calls onFinishBind on the bound service's binder. Its own binder lets a bound client
 * ask it to enter the foreground under a client-chosen notification id. The connection is created
 * in bindBumblebee and released in onDestroy.
 */
package com.realsil.sdk.bbpro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.realsil.sdk.core.logger.ZLogger;

public class BumblebeeGuardService extends BaseService {

    /**
     * Kept so onDestroy can unbind the very connection that was registered; null before onCreate
     * and after unbinding.
     */
    public ServiceConnection bumblebeeConnection;

    public final void bindBumblebee() {
        bumblebeeConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ZLogger.d("guard: " + name.getClassName());
                IBumblebee bumblebee = IBumblebee.Stub.asInterface(service);
                try {
                    bumblebee.onFinishBind();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                ZLogger.d("disconnected, restart BumblebeeService");
                // A dropped connection means the bound service's process went away; restarting it
                // lets the still-active BIND_AUTO_CREATE binding reconnect and call
                // onServiceConnected again.
                Intent intent = BaseService.getExplicitIntent(getApplicationContext(),
                        new Intent(BuildConfig.APPLICATION_ID + ".BumblebeeService"));
                ContextCompat.startForegroundService(mContext, intent);
            }
        };

        Intent intent = new Intent(BuildConfig.APPLICATION_ID + ".BumblebeeService");
        bindService(BaseService.getExplicitIntent(getApplicationContext(), intent),
                bumblebeeConnection, Context.BIND_AUTO_CREATE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The binder is built lazily once and handed to every later client.
        if (mBinder == null) {
            mBinder = new GuardBinder();
        }
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bindBumblebee();
    }

    @Override
    public void onDestroy() {
        // Skips unbinding when nothing is registered, since unbindService throws for an unknown
        // connection.
        if (bumblebeeConnection != null) {
            unbindService(bumblebeeConnection);
            bumblebeeConnection = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Enters the foreground on every start command, using id 1111 from getNotificationId.
        startForeground(getNotificationId(), buildNotification(mContext));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public String getChannelId() {
        return "BumblebeeGuardService";
    }

    @Override
    public String getChannelName() {
        return "BumblebeeGuardService";
    }

    @Override
    public int getNotificationId() {
        return 1111;
    }

    private class GuardBinder extends IBumblebeeGuardService.Stub {

        @Override
        public void onFinishBind(int notificationId) {
            ZLogger.w("startForeground:" + notificationId);
            // Uses the same notification content but the caller's id instead of 1111.
            startForeground(notificationId, buildNotification(mContext));
        }
    }
}
