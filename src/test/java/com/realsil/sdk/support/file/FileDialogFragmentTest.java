/*
 * Tests that the file dialog fragment lists the regular files in a folder under external storage,
 * filtered by extension, and shows each file's name and formatted size. Picking a row closes the
 * dialog and passes the file to the listener. The helper builds a host activity, passes the folder
 * and extension as arguments, shows the fragment and runs the main looper so the dialog and list
 * exist.
 */
package com.realsil.sdk.support.file;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.realsil.sdk.support.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.main.Id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileDialogFragmentTest {
    private final List<File> picked = new ArrayList<>();

    /**
     * dir is a folder name under external storage, and extension is given without a dot, or null
     * for no filter. Each call builds a new host, and picks from all calls go to the shared list.
     */
    private Dialog show(String dir, String extension) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FileDialogFragment fragment = new FileDialogFragment();
        Bundle args = new Bundle();
        args.putString("fileDir", dir);
        args.putString("fileExtension", extension);
        fragment.setArguments(args);
        fragment.listener = (position, item) -> picked.add(item);
        fragment.show(host.getSupportFragmentManager(), "files");
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog();
    }

    /**
     * Writes size zero bytes, so the file length is exactly size.
     */
    private static void write(File dir, String name, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void listsTheSaveFolderFilesOfTheExtensionAndAPickReachesTheListener() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "ota");
        // Makes a directory named sub.bin. It ends in the extension but must not be listed,
        // because it is not a regular file.
        assertTrue(new File(dir, "sub.bin").mkdirs());
        write(dir, "a.bin", 2048);
        write(dir, "B.BIN", 10);
        write(dir, "c.txt", 10);

        Dialog dialog = show("ota", "bin");
        ListView list = dialog.findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((File) list.getAdapter().getItem(i)).getName());
        }
        // Sorted because the list order is not what the test checks.
        Collections.sort(names);
        // The extension match ignores case, so B.BIN is listed while c.txt and the directory are
        // not.
        assertEquals("[B.BIN, a.bin]", names.toString());

        // Finds the row that holds a.bin, since the list order is not fixed.
        int row = ((File) list.getAdapter().getItem(0)).getName().equals("a.bin") ? 0 : 1;
        View view = list.getAdapter().getView(row, null, list);
        assertEquals("a.bin", ((TextView) view.findViewById(Id.file_name)).getText().toString());
        // 2048 bytes are shown in the platform's size format for this context.
        assertEquals(Formatter.formatFileSize(list.getContext(), 2048), ((TextView) view.findViewById(Id.file_size)).getText().toString());

        list.performItemClick(view, row, row);
        // A row click closes the dialog and hands the row's File to the listener.
        assertFalse(dialog.isShowing());
        assertEquals("a.bin", picked.get(0).getName());

        // Without an extension every regular file is listed.
        assertEquals(3, ((ListView) show("ota", null).findViewById(android.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyView() {
        // The folder was never made, so the list is empty and the empty view is visible.
        Dialog dialog = show("missing", "bin");
        ListView list = dialog.findViewById(android.R.id.list);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, dialog.findViewById(android.R.id.empty).getVisibility());
    }
}
