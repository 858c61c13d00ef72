/*
 * Shows an alert dialog that lists the files directly inside a save folder and reports the file
 * the user taps to a listener. It can limit the list to one file extension. onCreate reads the
 * "fileDir" and "fileExtension" arguments, onCreateDialog builds the list with a fresh adapter and
 * then calls reload to fill it. A click cancels the dialog and passes the position and File to
 * listener.
 */
package com.realsil.sdk.support.file;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.FileUtils;

import app.main.LayoutRes;
import app.main.StringRes;

import ui.FileAdapter;

import java.io.File;

public class FileDialogFragment extends DialogFragment {
    /**
     * Must be set before a row is tapped, because onFileItemClick calls it without checking for
     * null.
     */
    public FileSelectListener listener;
    public String fileDir;
    public String fileExtension;
    public FileAdapter fileAdapter;
    public Handler mHandler = new Handler();

    private void onFileItemClick(AlertDialog dialog, AdapterView parent, View v, int position, long id) {
        File info = fileAdapter.getFile(position);

        // If the adapter returns null for that position, the click ends here without closing the
        // dialog or notifying the listener.
        if (info == null) {
            return;
        }

        // close dialog after click
        dialog.cancel();
        listener.onFileSelected(position, info);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fileDir = bundle.getString("fileDir");
            fileExtension = bundle.getString("fileExtension");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(StringRes.rtksdk_title_select_file);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(LayoutRes.rtksdk_fragment_select_file, null);
        ListView lv = view.findViewById(android.R.id.list);
        View emptyView = view.findViewById(android.R.id.empty);

        lv.setEmptyView(emptyView);
        lv.setAdapter(fileAdapter = new FileAdapter(getActivity()));
        AlertDialog dialog = builder.setView(view).create();
        // The lambda captures the dialog created just above so that a click can cancel it.
        lv.setOnItemClickListener((parent, v, position, id) -> onFileItemClick(dialog, parent, v, position, id));
        // reload uses fileAdapter, so it can only run after the adapter is assigned above.
        reload();
        return dialog;
    }

    public final void reload() {
        fileAdapter.clear(); // 清空列表

        File saveDir = FileUtils.getSaveFolder(fileDir);
        String filePath = saveDir.getPath();
        File[] files = saveDir.listFiles();
        // listFiles returns null for a folder that is missing or unreadable; in that case, as for
        // an empty folder, the list stays cleared.
        if (files == null || files.length == 0) {
            ZLogger.w("no file in the dir: " + filePath);
            return;
        }

        for (File file : files) {
            if (file.isFile()) {
                // Subfolders are skipped. An empty extension accepts every file; otherwise the
                // match ignores case, so "bin" matches a suffix of "BIN".
                if (!TextUtils.isEmpty(fileExtension)) {
                    String suffix = FileUtils.getSuffix(file);
                    if (suffix != null && fileExtension.toUpperCase().equals(suffix.toUpperCase())) {
                        fileAdapter.addFile(file);
                    }
                } else {
                    fileAdapter.addFile(file);
                }
            }
        }
        fileAdapter.notifyDataSetChanged();
    }

    public interface FileSelectListener {
        void onFileSelected(int position, File item);
    }
}
