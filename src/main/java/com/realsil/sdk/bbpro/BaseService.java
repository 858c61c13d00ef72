/*
 * Base for a service that can run in the foreground. Subclasses supply the channel id, channel
 * name and notification id, and set mBinder, which onBind returns to every binding client. Both
 * notification builders first create the channel, which Android 8 and later need before anything
 * can be posted on it; on older versions that step is skipped. buildNotification only returns a
 * generic notification. showNotification builds one from the caller's texts and icons and starts
 * the foreground state with it.
 */
package com.realsil.sdk.bbpro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.util.List;

/**
 * A service that runs in the foreground under its own notification channel and hands out mBinder.
 */
public abstract class BaseService extends Service {

    public Context mContext;
    public IBinder mBinder;

    public abstract String getChannelId();

    public abstract String getChannelName();

    public abstract int getNotificationId();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // mContext becomes the service itself as soon as the base context is attached. Before that
        // it is null.
        mContext = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Resolves an action-only intent to the service that declares it; null when none does.
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        if (resolveInfos == null || resolveInfos.isEmpty()) {
            return null;
        }
        // When several services declare the action, the first match wins.
        ResolveInfo resolveInfo = resolveInfos.get(0);
        // Copying the implicit intent keeps its action and extras; only the component is added.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name));
        return explicitIntent;
    }

    public void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists is allowed and only updates its name. That
            // makes this call safe to repeat before each notification.
            manager.createNotificationChannel(new NotificationChannel(getChannelId(), getChannelName(),
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * The title is the app label and the text is the label followed by " is running". Nothing is
     * posted; the caller decides what to do with the result.
     */
    public Notification buildNotification(Context context) {
        createNotificationChannel();
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return new NotificationCompat.Builder(context, getChannelId())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(appName)
                .setContentText(appName + " is running")
                .build();
    }

    /**
     * Posts the notification and puts the service in the foreground with it.
     */
    public void showNotification(String title, String content, PendingIntent contentIntent, int smallIcon, int largeIcon) {
        createNotificationChannel();
        Notification notification = new NotificationCompat.Builder(mContext, getChannelId())
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(contentIntent)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), largeIcon))
                .build();
        // The id must not be 0. Calling again with the same id replaces the shown notification.
        startForeground(getNotificationId(), notification);
    }
}
