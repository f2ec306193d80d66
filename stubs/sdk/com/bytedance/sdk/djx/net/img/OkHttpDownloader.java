/* Stand-in for the image loader bundled in the ByteDance drama SDK (not available here): fetches
 * a uri with the real OkHttp client behind net.k3.OkHttpClient and answers its body as a stream
 * ("cached" when OkHttp answered from its cache). A non-2xx answer is an IOException. The network
 * policy is not used. */
package com.bytedance.sdk.djx.net.img;

import android.net.Uri;

import com.bytedance.sdk.djx.net.k3.OkHttpClient;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.ResponseBody;

public class OkHttpDownloader implements Downloader {

    private final okhttp3.OkHttpClient client;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client.realClient();
    }

    @Override
    public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        Request request;
        try {
            request = new Request.Builder().url(uri.toString()).build();
        } catch (IllegalArgumentException e) {
            throw new IOException("Bad image uri: " + uri, e);
        }
        okhttp3.Response response = client.newCall(request).execute();
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + uri);
        }
        boolean fromCache = response.cacheResponse() != null;
        return new Downloader.Response(body.byteStream(), fromCache, body.contentLength());
    }

    @Override
    public void shutdown() {
        client.connectionPool().evictAll();
    }
}
