/* Stand-in for the http client bundled in the ByteDance drama SDK (not available here): its
 * Builder hands the settings on to a real okhttp3.OkHttpClient, which the stand-in's
 * OkHttpDownloader uses. */
package com.bytedance.sdk.djx.net.k3;

import java.util.concurrent.TimeUnit;

public class OkHttpClient {

    private final okhttp3.OkHttpClient client;

    private OkHttpClient(okhttp3.OkHttpClient client) {
        this.client = client;
    }

    /** The real OkHttp client behind this one. */
    public okhttp3.OkHttpClient realClient() {
        return client;
    }

    public static final class Builder {
        private final okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();

        public Builder() {
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public Builder retryOnConnectionFailure(boolean retry) {
            builder.retryOnConnectionFailure(retry);
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(builder.build());
        }
    }
}
