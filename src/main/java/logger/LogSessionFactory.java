package logger;

import android.content.Context;
import android.net.Uri;

/**
 * Opens the log session a URI names: a session of the logger provider, or any other URI as is.
 */
public final class LogSessionFactory {

    public static UriSource create(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.toString().startsWith(LoggerContract.SessionColumns.CONTENT_URI.toString())) {
            return new NamedUriBinding(context, uri);
        }
        return new UriBinding(context, uri);
    }
}
