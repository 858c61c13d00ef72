/*
 * Holds content provider URI constants. The session content URI is the authority URI with the path
 * segment "session" appended.
 */
package logger;

import android.net.Uri;
import android.provider.BaseColumns;

public class LoggerContract {

    protected interface SessionBase {
    }

    //// URI definitions
    public static final Uri AUTHORITY_URI = Uri.parse("content://com.realsil.realteksdk.logger");

    public static final class SessionColumns implements BaseColumns, SessionBase {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "session");
    }
}
