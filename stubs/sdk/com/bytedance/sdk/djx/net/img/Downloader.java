/* Stand-in for the image loader bundled in the ByteDance drama SDK (not available here): what
 * fetches an image for Picasso, and its Response (a decoded bitmap, or a stream with its length),
 * with the declared boolean field "cached" telling whether it came from a cache. */
package com.bytedance.sdk.djx.net.img;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface Downloader {

    Response load(Uri uri, int networkPolicy) throws IOException;

    void shutdown();

    class Response {
        final InputStream stream;
        final Bitmap bitmap;
        final boolean cached;
        final long contentLength;

        public Response(Bitmap bitmap, boolean loadedFromCache) {
            if (bitmap == null) throw new IllegalArgumentException("Bitmap may not be null.");
            this.stream = null;
            this.bitmap = bitmap;
            this.cached = loadedFromCache;
            this.contentLength = -1;
        }

        public Response(InputStream stream, boolean loadedFromCache, long contentLength) {
            if (stream == null) throw new IllegalArgumentException("Stream may not be null.");
            this.stream = stream;
            this.bitmap = null;
            this.cached = loadedFromCache;
            this.contentLength = contentLength;
        }

        /** The body stream, or null for a decoded bitmap. */
        public InputStream getInputStream() {
            return stream;
        }

        /** The decoded bitmap, or null for a stream. */
        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
