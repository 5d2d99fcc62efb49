package com.mitavio.codec;

/**
 * Base64 text for serialized objects, handed to java.util.Base64.
 */
public class Base64 {

    /**
     * @param array bytes
     * @param lineSep true for MIME lines of 76 characters separated by CRLF
     * @return Base64 text
     */
    public static String encodeToString(byte[] array, boolean lineSep) {
        java.util.Base64.Encoder encoder = lineSep
                ? java.util.Base64.getMimeEncoder() : java.util.Base64.getEncoder();
        return encoder.encodeToString(array);
    }

    /**
     * Line separators in the text are skipped.
     * @param str Base64 text
     * @return bytes
     */
    public static byte[] decode(String str) {
        return java.util.Base64.getMimeDecoder().decode(str);
    }
}
