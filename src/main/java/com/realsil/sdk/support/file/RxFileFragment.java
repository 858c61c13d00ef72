/*
 * Turns the result of a file-picking activity, launched with request code 37, into a file path
 * emitted on subject. A non-OK result completes subject. A "file" URI emits its path directly. A
 * "content" URI is resolved through FileUtils, with several fallbacks, before emitting. Any other
 * scheme restarts a loader with FileLoaderCallbacks instead of emitting here. The fragment is
 * retained, so subject and the path fields outlive configuration changes. toSafeString masks parts
 * of a URI before it is logged.
 */
package com.realsil.sdk.support.file;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.FileUtils;

import ui.FileLoaderCallbacks;

import java.io.File;
import java.util.Locale;

import app.reactive.ResultSubject;

public class RxFileFragment extends Fragment {
    public LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new FileLoaderCallbacks(this);
    public ResultSubject<String> subject;
    public String filePath;
    public Uri fileUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        if (requestCode != 37) {
            return;
        }

        // A cancelled or failed pick completes the subject without a value, and data is never read
        // on this path.
        if (resultCode != Activity.RESULT_OK) {
            completeSubject();
            return;
        }

        // Cleared so that values from an earlier pick cannot carry into this one.
        filePath = null;
        fileUri = null;
        Uri uri = data.getData();
        String scheme = uri.getScheme();
        ZLogger.v(toSafeString(uri));
        ZLogger.d(String.format(">> %s\n%s\t%s\n%s\t%s\n%s",
                uri.getAuthority(), uri.getEncodedAuthority(),
                uri.getHost(),
                uri.getPath(), uri.getEncodedPath(),
                uri.getLastPathSegment()
        ));
        ZLogger.v(String.format(Locale.US,
                ">>[%s:][//%s:%d][%s][?%s][#%s] ",
                scheme,
                uri.getHost(),
                uri.getPort(),
                uri.getPath(),
                uri.getQuery(),
                uri.getFragment()
        ));
        if ("file".equals(scheme)) {
            // file is local file
            filePath = uri.getPath();
            ZLogger.d("RxFile, mFilePath= " + filePath);
            emitFilePath();
        } else if ("content".equals(scheme)) {
            filePath = FileUtils.getPath(getContext(), uri);
            // If FileUtils cannot map the content URI, the fallbacks are tried in order: the last
            // path segment as a path, then the URI path, then that path with "/file_share"
            // removed.
            if (TextUtils.isEmpty(filePath)) {
                filePath = uri.getLastPathSegment();
                File file = new File(filePath);
                if (file.exists()) {
                    ZLogger.d(String.format(Locale.US, "> %s\n%s\n%d", file.getPath(), file.getName(), file.length()));
                } else {
                    filePath = uri.getPath();
                    if (TextUtils.isEmpty(filePath)) {
                        filePath = uri.getPath();

                        file = new File(filePath);
                        if (file.exists()) {
                            ZLogger.d(String.format(Locale.US, ">>> %s\n%s\n%d", file.getPath(), file.getName(), file.length()));
                        } else {
                            ZLogger.d(">>>file not exist");
                        }
                    } else {
                        file = new File(filePath);
                        if (file.exists()) {
                            ZLogger.d(String.format(Locale.US, ">>>> %s\n%s\n%d", file.getPath(), file.getName(), file.length()));
                        } else {
                            // For example, "/file_share/storage/a.bin" becomes "/storage/a.bin".
                            filePath = filePath.replace("/file_share", "");

                            file = new File(filePath);
                            if (file.exists()) {
                                ZLogger.d(String.format(Locale.US, ">>> %s\n%s\n%d", file.getPath(), file.getName(), file.length()));
                            } else {
                                filePath = filePath.replace("/file_share", "");
                            }
                        }
                    }
                }
            } else {
                File file = new File(filePath);
                if (file.exists()) {
                    ZLogger.d(String.format(Locale.US, ">> %s\n%s\n%d", file.getPath(), file.getName(), file.length()));
                } else {
                    ZLogger.d(">> file not exist");
                }
            }
            ZLogger.d("RxFile, mFilePath= " + filePath);
            // The path is emitted even when none of the candidates pointed to an existing file.
            emitFilePath();
        } else {// Stream
            // For any other scheme an EXTRA_STREAM URI in the extras takes the place of the data
            // URI. The loader then queries fileUri, and restartLoader drops any earlier loader
            // with id 37.
            fileUri = uri;
            filePath = FileUtils.getPath(getContext(), uri);
            Bundle extras = data.getExtras();
            if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                fileUri = extras.getParcelable(Intent.EXTRA_STREAM);
            }
            ZLogger.d(toSafeString(fileUri));

            Bundle args = new Bundle();
            args.putParcelable("uri", uri);
            getLoaderManager().restartLoader(37, args, loaderCallbacks);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the same instance, with its subject and its path fields, across configuration
        // changes.
        setRetainInstance(true);
    }

    public final String toSafeString(Uri uri) {
        String scheme = uri.getScheme();
        String ssp = uri.getSchemeSpecificPart();
        if (scheme != null) {
            if (scheme.equalsIgnoreCase("tel") || scheme.equalsIgnoreCase("sip") ||
                    scheme.equalsIgnoreCase("sms") || scheme.equalsIgnoreCase("smsto") ||
                    scheme.equalsIgnoreCase("mailto")) {
                StringBuilder builder = new StringBuilder(64);
                builder.append(scheme);
                builder.append(':');
                if (ssp != null) {
                    for (int i = 0; i < ssp.length(); i++) {
                        char c = ssp.charAt(i);
                        if (c == '-' || c == '@' || c == '.') {
                            builder.append(c);
                        } else {
                            builder.append('x');
                        }
                    }
                }
                return builder.toString();
            } else if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")
                    || scheme.equalsIgnoreCase("ftp")) {
                StringBuilder builder = new StringBuilder(64);
                builder.append("//");
                builder.append(uri.getHost() != null ? uri.getHost() : "");
                // getPort returns -1 when the URI has no port, so no colon is added in that case.
                builder.append(uri.getPort() != -1 ? ":" + uri.getPort() : "");
                builder.append("/...");
                ssp = builder.toString();
            }
        }
        StringBuilder builder = new StringBuilder(64);
        // A URI without a scheme prints only its scheme-specific part.
        if (scheme != null) {
            builder.append(scheme);
            builder.append(':');
        }
        if (ssp != null) {
            builder.append(ssp);
        }
        return builder.toString();
    }

    public void completeSubject() {
        // If no subject has been assigned, only a warning is logged and nothing is delivered.
        if (subject != null) {
            subject.onComplete();
        } else {
            ZLogger.w("no subject found");
        }
    }

    public void emitFilePath() {
        // Emits the current filePath, which may be null or a path to a file that does not exist.
        if (subject != null) {
            ZLogger.v("onNext " + filePath);
            subject.onNext(filePath);
        } else {
            ZLogger.w("no subject found");
        }
    }
}
