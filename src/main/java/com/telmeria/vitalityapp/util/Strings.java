/*
 * Static string helpers for stream conversion, escaped newlines and blank checks.
 */
package com.telmeria.vitalityapp.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class Strings {
    public static String fromStream(InputStream inputStream) throws IOException {
        char[] buffer = new char[65536];
        StringBuilder out = new StringBuilder();
        Reader in = new InputStreamReader(inputStream, "UTF-8");
        for (;;) {
            // Decodes UTF-8 in chunks of up to 65536 chars until read reports the end of the
            // stream. The reader is not closed, so the stream stays with the caller.
            int rsz = in.read(buffer, 0, buffer.length);
            if (rsz <= 0)
                break;
            out.append(buffer, 0, rsz);
        }
        return out.toString();
    }

    public static InputStream asStream(String string) {
        return new ByteArrayInputStream(string.getBytes());
    }

    public static String unescapeNewLines(String string) {
        // Turns each two-character backslash-n sequence into a real newline.
        return string.replace("\\n", "\n");
    }

    public static boolean isNullOrEmpty(String string) {
        // Whitespace-only strings count as empty, so "  " returns true.
        return string == null || string.trim().isEmpty();
    }
}
