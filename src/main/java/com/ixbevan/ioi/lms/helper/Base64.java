package com.ixbevan.ioi.lms.helper;

/**
 * Standard Base64 without line breaks, as URLEncryption uses it. The work is done by
 * android.util.Base64.
 */
public class Base64 {

    public static byte[] decode(byte[] source) {
        return android.util.Base64.decode(source, android.util.Base64.NO_WRAP);
    }

    /**
     * options: only 0 (no options) is used.
     */
    public static byte[] decode(String s, int options) {
        return android.util.Base64.decode(s, android.util.Base64.NO_WRAP);
    }

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
