/*
 * Pairs a Context with a Uri and serves the Uri as a UriSource. toString returns the Uri's string
 * and fails if uri is null.
 */
package logger;

import android.content.Context;
import android.net.Uri;

public class NamedUriBinding implements UriSource {

    public final Context context;
    public final Uri uri;

    public NamedUriBinding(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
