// Replacement of the core library (written from its callers): hex text to and from bytes.
package com.realsil.sdk.core.utility;

import java.util.Locale;

public final class DataConverter {

    private DataConverter() {
    }

    /** Upper-case hex without separators; null for null. hex2Bytes reverses it. */
    public static String bytes2Hex(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Hex with a space between bytes, for logs; null for null. */
    public static String bytes2HexWithSeparate(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format(Locale.US, "%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Reads hex digits in pairs, ignoring case, a leading "0x" and anything that is not a hex
     * digit (spaces, colons); a lone last digit is dropped. Null gives an empty array.
     */
    public static byte[] hex2Bytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        String s = hex.trim();
        if (s.startsWith("0x") || s.startsWith("0X")) {
            s = s.substring(2);
        }
        s = s.replaceAll("[^0-9A-Fa-f]", "");
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) ((Character.digit(s.charAt(2 * i), 16) << 4) | Character.digit(s.charAt(2 * i + 1), 16));
        }
        return out;
    }
}
