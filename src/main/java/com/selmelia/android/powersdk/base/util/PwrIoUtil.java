/*
 * Reads a stream fully into text.
 */
package com.selmelia.android.powersdk.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PwrIoUtil {

    /**
     * 读完并关闭流，按 charset 转成文本
     */
    public static String toString(InputStream is, String charset) throws IOException {
        // try-with-resources closes the caller's stream even when reading fails.
        try (InputStream in = is) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded once at the end, so multibyte characters split across 4096-byte
            // reads stay whole; an unknown charset name throws UnsupportedEncodingException.
            return out.toString(charset);
        }
    }
}
