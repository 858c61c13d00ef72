package com.realsil.sdk.bbpro;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public class BumblebeeService$2 implements ServiceConnection {

    public BumblebeeService this$0;

    /**
     * Stores the guard service's interface on the service and passes it the id that service posts
     * its foreground notification under.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.this$0.guardService = IBumblebeeGuardService.Stub.asInterface(iBinder);

        try {
            this.this$0.guardService.onFinishBind(this.this$0.getNotificationId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }
}
