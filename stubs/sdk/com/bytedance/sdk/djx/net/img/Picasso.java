/* Stand-in for the image loader bundled in the ByteDance drama SDK (not available here): only the
 * Builder and the singleton the app sets. The stand-in's widgets load no images, so the
 * downloader and listener are kept but not called. */
package com.bytedance.sdk.djx.net.img;

import android.content.Context;
import android.net.Uri;

public class Picasso {

    public interface Listener {
        void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception);
    }

    private static volatile Picasso singleton;

    private final Context context;
    private final Downloader downloader;
    private final Listener listener;
    private final boolean loggingEnabled;

    private Picasso(Builder builder) {
        this.context = builder.context;
        this.downloader = builder.downloader;
        this.listener = builder.listener;
        this.loggingEnabled = builder.loggingEnabled;
    }

    public static void setSingletonInstance(Picasso picasso) {
        if (picasso == null) throw new IllegalArgumentException("Picasso must not be null.");
        singleton = picasso;
    }

    public static class Builder {
        private final Context context;
        private Downloader downloader;
        private Listener listener;
        private boolean loggingEnabled;

        public Builder(Context context) {
            if (context == null) throw new IllegalArgumentException("Context must not be null.");
            this.context = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }

        public Builder downloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder loggingEnabled(boolean enabled) {
            this.loggingEnabled = enabled;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Picasso build() {
            return new Picasso(this);
        }
    }
}
