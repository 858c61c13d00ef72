// Replacement of the core library (written from its callers): contact lookup by phone number.
package com.realsil.sdk.core.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.realsil.sdk.core.logger.ZLogger;

public final class PhoneUtils {

    private PhoneUtils() {
    }

    /** The display name of the contact with this number, or null (none, or no permission). */
    public static String queryContact(Context context, String phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            ZLogger.w("queryContact: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
