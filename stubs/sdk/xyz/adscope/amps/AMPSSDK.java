/* Stand-in for the AMPS ad SDK (not available here): init posts its result to the main looper:
 * successCallback for a config with an app id, failCallback without one. */
package xyz.adscope.amps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.init.AMPSInitConfig;
import xyz.adscope.amps.init.inter.IAMPSInitCallback;

public final class AMPSSDK {

    private static final String SDK_VERSION = "stand-in";

    private AMPSSDK() {
    }

    public static void init(Context context, final AMPSInitConfig config,
                            final IAMPSInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                String appId = config != null ? config.getAppId() : null;
                if (appId == null || appId.trim().isEmpty()) {
                    callback.failCallback(new AMPSError(-1, "AMPS app id is empty"));
                } else {
                    callback.successCallback();
                }
            }
        });
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
