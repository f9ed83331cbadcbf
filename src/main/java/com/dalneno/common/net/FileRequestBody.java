/*
 * Request body built from a File: it moves the file's bytes into the sink in chunks of up to 2048
 * and calls progress.onProgress with file.length() and the running byte count after each chunk.
 */
package com.dalneno.common.net;

import com.dalneno.common.util.IoUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

final class FileRequestBody extends RequestBody {
    /**
     * No constructor sets these package-private fields, so code in this package must assign both
     * before the body is written.
     */
    File file;
    ProgressHandle progress;
    @Override
    public MediaType a() {
        return MediaType.a("application/octet-stream");
    }

    // Copies the file in chunks, reporting progress, until done or cancelled
    @Override
    public void a(BufferedSink sink) throws IOException {
        BufferedSource source = Okio.a(Okio.a(file));
        try {
            long total = file.length();
            int read = 0;
            int len = 0;
            final byte[] bytes = new byte[2048];
            // Cancellation is checked before each read, so a cancelled body stops between chunks
            // and the sink keeps only part of the file.
            while (!progress.isCancelled() && (read = source.a(bytes)) != -1) {
                sink.c(bytes, 0, read);
                len += read;
                progress.onProgress(total, len);
            }
        } finally {
            IoUtils.closeQuietly(source);
        }
    }
}
