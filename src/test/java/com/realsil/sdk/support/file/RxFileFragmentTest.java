/*
 * Tests how the file-picker fragment turns a picker result with request code 37 into a path on its
 * subject. A file URI gives its path directly, and a content URI gives a path even when no
 * provider answers. Other schemes go through a loader that looks up the EXTRA_STREAM URI, and a
 * cancel or a lookup with no row completes the subject. A recording subject stores each value and
 * a "complete" marker in order.
 */
package com.realsil.sdk.support.file;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.realsil.sdk.support.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.reactive.ResultSubject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RxFileFragmentTest {
    private final List<String> events = new ArrayList<>();
    private BaseActivity host;
    private RxFileFragment fragment;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        fragment = new RxFileFragment();
        // Replaces the subject before the fragment is attached, so every result lands in events.
        fragment.subject = new ResultSubject<String>() {
            public void onNext(String value) {
                events.add(value);
            }

            public void onComplete() {
                events.add("complete");
            }
        };
        // commitNow attaches the fragment at once, so it can start activities and receive results
        // in the tests.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "rx").commitNow();
    }

    private void pick(Intent picker, int resultCode, Intent data) {
        fragment.startActivityForResult(picker, 37);
        // The result goes to the host, which hands it back to the fragment that made the request
        // with code 37.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), resultCode, data);
    }

    @Test
    public void aPickedFileGivesItsPathAndACancelCompletes() {
        Intent picker = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        pick(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/ota/a.bin")));
        pick(picker, Activity.RESULT_CANCELED, null);
        // The file URI gives its path, then the cancel completes, in that order.
        assertEquals("[/sdcard/ota/a.bin, complete]", events.toString());
    }

    @Test
    public void contentAndOtherSchemes() throws Exception {
        // No provider knows the content URI: the path falls back to the URI path without "/file_share".
        fragment.onActivityResult(37, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://files.example/file_share/a.bin")));
        // Another request code is not the picker's.
        fragment.onActivityResult(38, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///b.bin")));
        // Only the first call, with code 37, gave a value, and the code 38 result added nothing.
        assertEquals("[/a.bin]", events.toString());

        // Any other scheme goes through the loader, which queries the EXTRA_STREAM URI: a provider's
        // row gives its stored path, a stream with no row completes.
        Robolectric.setupContentProvider(BarsProvider.class, "bars.files");
        // The event counts are cumulative. The provider row raises the list to 2 events, and the
        // unknown stream raises it to 3 with the completion.
        stream("stream://bars/item/9", "content://bars.files/item/9", 2);
        stream("stream://share/1", "content://x/1", 3);
        assertEquals("[/a.bin, /sdcard/bars/stream.bin, complete]", events.toString());
    }

    private void stream(String data, String extraStream, int eventCount) throws Exception {
        fragment.onActivityResult(37, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(data)).putExtra(Intent.EXTRA_STREAM, Uri.parse(extraStream)));
        // The loader result is not ready when onActivityResult returns, so this idles the looper
        // and waits 10 ms at a time, up to about 5 seconds, until the count is reached.
        for (int i = 0; i < 500 && events.size() < eventCount; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** One row: content://bars.files/item/9 is stored at /sdcard/bars/stream.bin. */
    public static class BarsProvider extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has the one DATA column the path lookup reads.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            // Any other path gives an empty cursor, the "no row" case.
            if ("/item/9".equals(uri.getPath())) {
                cursor.addRow(new Object[]{"/sdcard/bars/stream.bin"});
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
