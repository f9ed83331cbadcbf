package net.bravidor.utils;

import java.io.Closeable;

public class StreamUtils {

    /** Closes the stream, if any, and ignores a failure to close it. */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception ignored) {
            }
        }
    }
}
