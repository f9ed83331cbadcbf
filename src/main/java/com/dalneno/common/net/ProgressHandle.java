/*
 * Callback for transfer progress; FileRequestBody checks isCancelled before every chunk.
 */
package com.dalneno.common.net;

public interface ProgressHandle {
    void onProgress(long total, long current);

    boolean isCancelled();
}
