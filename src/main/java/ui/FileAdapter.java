/*
 * List adapter over an in-memory list of File objects. Callers fill the list with clear and
 * addFile, and getView binds each row's name and readable size. Items are looked up by position in
 * insertion order.
 */
package ui;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.main.Id;
import app.main.LayoutRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of files, each with its name and size.
 */
public class FileAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Holds rows in insertion order; a file added twice shows twice.
     */
    public final List<File> files = new ArrayList<>();

    public FileAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        files.clear();
    }

    public void addFile(File file) {
        files.add(file);
    }

    public File getFile(int position) {
        // An out-of-range position gives null instead of an exception, and getItem relies on this
        // same check.
        if (position < 0 || position >= files.size()) {
            return null;
        }
        return files.get(position);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return getFile(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list is cleared or refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflates a row only when no recycled view is offered; otherwise the old row is
            // rebound with the new file.
            view = LayoutInflater.from(context).inflate(LayoutRes.rtksdk_item_file, parent, false);
        }
        // Unlike getFile this indexes directly, so it relies on the list asking only for positions
        // below getCount.
        File file = files.get(position);
        ((TextView) view.findViewById(Id.file_name)).setText(file.getName());
        ((TextView) view.findViewById(Id.file_size)).setText(Formatter.formatFileSize(context, file.length()));
        return view;
    }
}
