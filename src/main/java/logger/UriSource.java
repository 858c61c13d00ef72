/*
 * Single-method contract for anything that can supply an Android Uri.
 */
package logger;

import android.net.Uri;

public interface UriSource {
    Uri getUri();
}
