/*
 * Wraps a body stream and reports cumulative progress after every read that returns data. Both
 * counters start from offset. For offset 1000 and contentLength 500, the first 100 bytes read
 * report 1100 of 1500.
 */
package com.dortefen.commoncode.network.rx.utils;

import com.dortefen.commoncode.network.rx.RxCountListener;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells the listener, if any, how much of the body has been read; offset counts the bytes a
 * resumed download already had.
 */
public class RxCountInputStream extends FilterInputStream {
    private final long total;
    private final RxCountListener listener;
    private long read;

    public RxCountInputStream(InputStream in, long offset, long contentLength, RxCountListener listener) {
        super(in);
        this.read = offset;
        this.total = offset + contentLength;
        this.listener = listener;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b != -1) {
            count(1);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        // End of stream (-1) and zero-byte reads report nothing. FilterInputStream.read(byte[])
        // calls this method, so that overload is counted too.
        if (n > 0) {
            count(n);
        }
        return n;
    }

    private void count(int n) {
        read += n;
        if (listener != null) {
            // The listener is called on the reading thread, once for each read that returns data.
            listener.onDownloadChange(read, total);
        }
    }
}
