package com.realsil.sdk.support.file;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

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
        fragment.subject = new ResultSubject<String>() {
            public void onNext(String value) {
                events.add(value);
            }

            public void onComplete() {
                events.add("complete");
            }
        };
        host.getSupportFragmentManager().beginTransaction().add(fragment, "rx").commitNow();
    }

    private void pick(Intent picker, int resultCode, Intent data) {
        fragment.startActivityForResult(picker, 37);
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), resultCode, data);
    }

    @Test
    public void aPickedFileGivesItsPathAndACancelCompletes() {
        Intent picker = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        pick(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/ota/a.bin")));
        pick(picker, Activity.RESULT_CANCELED, null);
        assertEquals("[/sdcard/ota/a.bin, complete]", events.toString());
    }

    @Test
    public void contentAndOtherSchemes() throws Exception {
        // No provider knows the content URI: the path falls back to the URI path without "/file_share".
        fragment.onActivityResult(37, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://files.example/file_share/a.bin")));
        // Another request code is not the picker's.
        fragment.onActivityResult(38, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///b.bin")));
        assertEquals("[/a.bin]", events.toString());

        // Any other scheme goes through the loader; it finds no path for it and completes.
        fragment.onActivityResult(37, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("stream://share/1")).putExtra(Intent.EXTRA_STREAM, Uri.parse("content://x/1")));
        for (int i = 0; i < 500 && events.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("[/a.bin, complete]", events.toString());
        assertEquals(Uri.parse("content://x/1"), fragment.fileUri);
    }
}
