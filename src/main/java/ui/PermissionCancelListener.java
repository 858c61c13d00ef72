package ui;

import android.content.DialogInterface;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.support.base.BaseActivity;

/**
 * Cancel of the permission-denied dialog: closes the dialog and leaves the permissions denied.
 */
public class PermissionCancelListener implements DialogInterface.OnClickListener {
    public final BaseActivity activity;

    public PermissionCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ZLogger.w("permissions stay denied: " + activity.getLocalClassName());
        dialog.dismiss();
    }
}
