/*
 * Wraps another entity and, while that entity writes, routes its bytes through a filter stream
 * that keeps a running total. After each write call the stream tells the listener that total and
 * the wrapped entity's length. The listener runs on whatever thread writes the entity.
 */
package com.draneno.api;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/** A multipart entity that reports the bytes written so far to the progress listener. */
public class CustomMultiPartEntityBuilder extends HttpEntityWrapper {

    private HttpServiceListener.OnHttpProgressListener onHttpProgressListener;

    public CustomMultiPartEntityBuilder(HttpEntity entity) {
        super(entity);
    }

    public void setOnHttpProgressListener(HttpServiceListener.OnHttpProgressListener l) {
        onHttpProgressListener = l;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        final long total = getContentLength();
        // FilterOutputStream's default bulk write sends one byte at a time, so the bulk write is
        // overridden to pass each chunk through whole and count it once.
        super.writeTo(new FilterOutputStream(out) {
            long sent = 0;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                progress(len);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                progress(1);
            }

            private void progress(int len) {
                // With a 10000-byte total and writes of 4096, 4096 and 1808 bytes, the listener
                // sees 4096, 8192 and 10000 against 10000. A negative total means the entity's
                // length is unknown.
                sent += len;
                if (onHttpProgressListener != null)
                    onHttpProgressListener.onHttpProgress(sent, total);
            }
        });
    }
}
