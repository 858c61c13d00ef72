/*
 * Links BumblebeeService to the guard service. On connect it stores the guard proxy on the service
 * and sends the service's notification id; disconnect does nothing. The service field must be set
 * before bindService.
 */
package com.realsil.sdk.bbpro;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public class GuardServiceConnection implements ServiceConnection {

    public BumblebeeService service;

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.service.guardService = IBumblebeeGuardService.Stub.asInterface(iBinder);

        try {
            this.service.guardService.onFinishBind(this.service.getNotificationId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }
}
