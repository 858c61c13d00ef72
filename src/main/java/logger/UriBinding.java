/*
 * Pairs a Context with a Uri and serves that Uri as a UriSource, keeping Object's default
 * toString.
 */
package logger;

import android.content.Context;
import android.net.Uri;

public class UriBinding implements UriSource {

    public final Context context;
    public final Uri uri;

    public UriBinding(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return this.uri;
    }
}
