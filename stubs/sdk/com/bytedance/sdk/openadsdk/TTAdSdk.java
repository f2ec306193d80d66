/* Stand-in for the CSJ ad SDK (not available here): init keeps the context; start posts its
 * result to the main looper: success() once init has been called, else fail(). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static volatile Context appContext;

    private TTAdSdk() {
    }

    public static void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    public static void start(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (appContext == null) {
                    callback.fail(-1, "TTAdSdk.init has not been called");
                } else {
                    callback.success();
                }
            }
        });
    }
}
