package ui;

import android.content.DialogInterface;

import com.realsil.sdk.support.base.BaseActivity;

/**
 * OK of the permission-denied dialog: opens the app's settings, where the permissions can be granted.
 */
public class PermissionOkListener implements DialogInterface.OnClickListener {
    public final BaseActivity activity;

    public PermissionOkListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openAppSettings();
    }
}
