/*
 * Static helpers for TTS text and files: stripping text down to letters, digits and Chinese
 * characters, spelling out digits, and creating, touching and deleting files.
 */
package com.realsil.sdk.bbpro.tts.utils;

import java.io.File;
import java.io.IOException;

public class TtsUtils {

    /**
     * Indexed by c - '0', so position n holds the English word for digit n.
     */
    private static final String[] DIGITS = {"zero", "one", "two", "three", "four",
            "five", "six", "seven", "eight", "nine"};

    // Keeps letters, digits and Chinese characters, so the result can name a file.
    public static String stringFilter(String text) {
        return text.replaceAll("[^a-zA-Z0-9\\u4e00-\\u9fa5]", "");
    }

    // Spells each digit in English, e.g. "10086" gives "one zero zero eight six"; other characters stay.
    public static String numberToEnglish(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                // Adds a space only after a character that is not a space, so "a1b" becomes "a one
                // b".
                if (builder.length() > 0 && builder.charAt(builder.length() - 1) != ' ') {
                    builder.append(' ');
                }
                builder.append(DIGITS[c - '0']).append(' ');
            } else {
                builder.append(c);
            }
        }
        // trim drops the space left after a final digit.
        return builder.toString().trim();
    }

    public static boolean createFileDir(String dir) {
        File file = new File(dir);
        // Returns true when the path exists, even if it is a file and not a directory.
        return file.exists() || file.mkdirs();
    }

    public static void touch(File file) throws IOException {
        file.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists; only its modification time is
        // then updated.
        if (!file.createNewFile()) {
            file.setLastModified(System.currentTimeMillis());
        }
    }

    public static boolean deleteFile(File file) {
        // Returns false for null, for a missing file and for a delete that fails.
        return file != null && file.exists() && file.delete();
    }
}
