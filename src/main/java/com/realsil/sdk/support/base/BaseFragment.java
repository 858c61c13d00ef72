/*
 * Fragment counterpart of the activity's progress handling: a progress dialog field and a timeout
 * task posted on a Handler. dismissProgress cancels both, and onDestroyView calls it so neither
 * outlives the view.
 */
package com.realsil.sdk.support.base;

import android.app.ProgressDialog;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.view.View;

import com.realsil.sdk.core.logger.ZLogger;

import ui.FragmentTimeoutTask;

@SuppressWarnings("ALL")
public class BaseFragment extends Fragment {
    @Keep
    public View rootView;
    public ProgressDialog progressDialog = null;

    public Handler handler = new Handler();
    public Runnable timeoutTask = new FragmentTimeoutTask(this);

    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
        // This class never creates progressDialog; subclasses assign it, and handler must stay
        // non-null here.
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissProgress();
    }

    public void onProgressTimeout() {
        ZLogger.w("Wait Progress Timeout");
        dismissProgress();
    }
}
