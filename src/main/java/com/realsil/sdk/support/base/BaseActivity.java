/*
 * Base screen that keeps the display on and offers a modal progress dialog with a self-arming
 * timeout, runtime-permission checks and one reusable toast. Permission checks use request code 34
 * and end in onPermissionsGranted or onPermissionDenied. Returning from app settings (code 32)
 * repeats the check, and a device-scan result (code 36) is handed to onDeviceScanned. Subclasses
 * change behaviour by overriding the empty hooks, getRequiredPermissions and shouldConfirmExit. A
 * log session URI is saved in the instance state and rebuilt from it in onCreate.
 */
package com.realsil.sdk.support.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.realsil.sdk.core.bluetooth.scanner.SpecScanRecord;
import com.realsil.sdk.core.logger.ZLogger;

import app.main.StringRes;

import ui.PermissionCancelListener;
import ui.PermissionOkListener;
import ui.ActivityTimeoutTask;

import logger.UriSource;
import logger.LogSessionFactory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class BaseActivity extends AppCompatActivity {
    /**
     * Created lazily by the first showProgressDialog and kept afterwards; dismissProgress cancels
     * it but leaves the field set, so later calls reuse the same dialog.
     */
    public ProgressDialog progressDialog = null;

    /**
     * Created during construction with no Looper argument, so it posts to the looper of the
     * constructing thread, where the timeout task then runs.
     */
    public Handler handler = new Handler();
    public Runnable timeoutTask = new ActivityTimeoutTask(this);

    public InputMethodManager inputMethodManager;

    public Toast toast;

    /**
     * Restored only when there is saved state; otherwise it stays null until a subclass sets it,
     * and onSaveInstanceState then saves nothing.
     */
    public UriSource logSession;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (savedInstanceState != null) {
            // Uses the same "log_uri" key that onSaveInstanceState writes; the two must stay in
            // step or the session is lost when the activity is recreated.
            Uri logSessionUri = savedInstanceState.getParcelable("log_uri");
            logSession = LogSessionFactory.create(getApplicationContext(), logSessionUri);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (logSession != null)
            outState.putParcelable("log_uri", logSession.getUri());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts on key-down only, and shouldConfirmExit returns false here, so a subclass must
        // override it to get the exit dialog.
        if (shouldConfirmExit() && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);

            builder.setMessage(StringRes.rtk_message_exit_app);
            builder.setPositiveButton(StringRes.rtk_ok, (dialogInterface, i) -> {
                finishOnConfirm(dialogInterface, i);
            });
            builder.setNegativeButton(StringRes.rtk_cancel, null);

            builder.create();
            builder.show();
            // Handled here, so Back does not also finish the screen.
            return true;
        }


        // Without the dialog the key event is passed to super.
        return super.onKeyDown(keyCode, event);
    }

    private void finishOnConfirm(DialogInterface dialogInterface, int which) {
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        ZLogger.v(false, "onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZLogger.v(false, "onDestroy()");
        // Cancels a showing dialog and removes the pending timeout so it cannot fire after the
        // activity is gone.
        dismissProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        ZLogger.v(false, "onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        ZLogger.v(false, "onPause()");
    }

    public void onProgressTimeout() {
        ZLogger.w("Wait Progress Timeout");
        dismissProgress();
    }

    public void showProgressById(int id) {
        showProgress(getResources().getString(id));
    }

    public void showProgress(String message) {
        // 30 * 1000 = 30000 ms, a 30-second timeout.
        showProgressDialog(message, 30 * 1000);
    }

    public void showProgressDialog(final String message, final long timeout) {
        try {
            if (progressDialog == null) {
                // Indeterminate and not cancelable, so Back or an outside tap does not dismiss it;
                // dismissProgress does.
                progressDialog = ProgressDialog.show(BaseActivity.this, null,
                        message, true, false);
            } else {
                progressDialog.setMessage(message);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            if (handler != null) {
                // Each call replaces the pending timeout with its own; dismissProgress removes it.
                handler.removeCallbacks(timeoutTask);
                handler.postDelayed(timeoutTask, timeout);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZLogger.e(e.toString());
        }
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Builds a new list on each call with five entries: two location, phone state and two storage.
     * Subclasses override it to change what checkAndRequestPermissions asks for.
     */
    public ArrayList<String> getRequiredPermissions() {
        ArrayList<String> permissions = new ArrayList<>();

        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

        permissions.add(Manifest.permission.READ_PHONE_STATE);

        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return permissions;
    }

    public void checkAndRequestPermissions() {
        ArrayList<String> permissions = getRequiredPermissions();

        List<String> deniedPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            // Collects only the permissions not yet granted: if location and phone state are
            // granted but both storage permissions are not, an array of two is requested.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ZLogger.d(String.format("权限[%s]未开启", permission));
                deniedPermissions.add(permission);
            }
        }

        int denied = deniedPermissions.size();
        if (denied > 0) {
            String[] permissionArray = new String[denied];
            for (int i = 0; i < denied; i++) {
                permissionArray[i] = deniedPermissions.get(i);
            }
            // Request code 34 is what onRequestPermissionsResult matches; the answer arrives there
            // later, not from this call.
            ActivityCompat.requestPermissions(
                    this,
                    permissionArray,
                    34);
        } else {
            // When nothing is missing, no request is made and the hook is called at once, so
            // onPermissionsGranted can run from either path.
            onPermissionsGranted();
        }
    }

    public void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            // Code 32 makes onActivityResult re-run checkAndRequestPermissions when the user comes
            // back; a failure to start the settings screen is only logged.
            startActivityForResult(intent, 32);
        } catch (Exception e) {
            ZLogger.e(e.toString());
        }
    }

    public void openAppSettingsFor(String specifiedPackage) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + specifiedPackage);
            intent.setData(uri);
            startActivityForResult(intent, 32);
        } catch (Exception e) {
            ZLogger.e(e.toString());
        }
    }

    public void onPermissionDenied() {
        // The message resource is formatted with an empty string argument; both button listeners
        // receive this activity.
        new AlertDialog.Builder(this)
                .setMessage(getString(StringRes.rtksdk_permission_denied, ""))
                .setPositiveButton(StringRes.rtksdk_permission_ok, new PermissionOkListener(this))
                .setNegativeButton(StringRes.rtksdk_permission_cancel, new PermissionCancelListener(this))
                .create()
                .show();
    }

    public boolean verifyPermissions(int[] grantResults) {
        // An empty result array, which Android delivers when the request is interrupted, counts as
        // denial.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void onPermissionsGranted() {
    }

    public boolean shouldConfirmExit() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 34: {
                // A single non-granted result sends the whole request to onPermissionDenied; other
                // request codes go to super.
                if (verifyPermissions(grantResults)) {
                    onPermissionsGranted();
                } else {
                    onPermissionDenied();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    public void requestBluetoothEnable() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Code 35 has no case in onActivityResult, so its result only reaches super and subclass
        // overrides.
        startActivityForResult(enableBtIntent, 35);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 32: returned from app settings, 36: returned from device scan
        switch (requestCode) {
            case 32: {
                checkAndRequestPermissions();
                break;
            }

            // Expects the result Intent to carry a BluetoothDevice under "device" and raw scan
            // bytes under "scanRecord". The record is parsed before the device null check, and the
            // hook runs only for a non-null device.
            case 36: {
                if (resultCode == RESULT_OK) {
                    BluetoothDevice dev =
                            data.getParcelableExtra("device");
                    SpecScanRecord record = SpecScanRecord.parseFromBytes(
                            data.getByteArrayExtra("scanRecord"));
                    if (dev != null) {
                        onDeviceScanned(dev, record);
                    }

                }
                break;
            }
        }

        // Runs for every request code, after this class's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onDeviceScanned(BluetoothDevice dev, SpecScanRecord record) {

    }

    public void showToastById(int id) {
        // One Toast is created on first use and then reused, so each call replaces its text and
        // shows it again.
        if (toast == null) {
            toast = Toast.makeText(BaseActivity.this, "", Toast.LENGTH_SHORT);
        }

        toast.setText(id);
        toast.show();
    }

    public void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(BaseActivity.this, "", Toast.LENGTH_SHORT);
        }

        toast.setText(message);
        toast.show();
    }

}
