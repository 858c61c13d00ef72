package ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.support.file.RxFileFragment;

/**
 * Queries the fragment's fileUri: the picked data URI, or the EXTRA_STREAM URI that replaced it. The
 * file path stored with the stream, if any, replaces the fragment's path; a path is handed on, no
 * path completes the subject.
 */
public class FileLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    public final RxFileFragment fragment;

    public FileLoaderCallbacks(RxFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(fragment.getContext(), fragment.fileUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data != null && data.moveToFirst()) {
            int nameIndex = data.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = data.getColumnIndex(OpenableColumns.SIZE);
            int dataIndex = data.getColumnIndex(MediaStore.MediaColumns.DATA);
            ZLogger.d("stream: " + (nameIndex >= 0 ? data.getString(nameIndex) : null)
                    + ", size: " + (sizeIndex >= 0 ? data.getLong(sizeIndex) : -1));
            if (dataIndex >= 0 && !TextUtils.isEmpty(data.getString(dataIndex))) {
                fragment.filePath = data.getString(dataIndex);
            }
        }
        if (TextUtils.isEmpty(fragment.filePath)) {
            fragment.completeSubject();
        } else {
            fragment.emitFilePath();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        ZLogger.v("loader reset");
    }
}
