/*
 * Reads a whole input stream into one UTF-8 string and closes the stream.
 */
package app.sdk.core.base.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamReader {
    /** The stream's bytes as UTF-8 text; null for a null stream. */
    public static String readToString(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 4096-byte chunks; each write copies only the count actually read.
        byte[] buffer = new byte[4096];
        int count;
        try {
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            // The stream is closed even when a read throws, and the IOException still reaches the
            // caller.
            in.close();
        }
        // The text is decoded only after all bytes are in, so a multi-byte character split across
        // two chunks still decodes correctly.
        return out.toString("UTF-8");
    }
}
