/* Stand-in for the AMPS ad SDK (not available here): a draw (full-screen feed) ad. loadAd posts
 * onAmpsAdLoad with a list of one AMPSDrawAdExpressInfo (or onAmpsAdFailed for a blank space id),
 * sized by the request's width and height. pause() pauses the loaded ad's video; destroy()
 * cancels what is pending and destroys the loaded ad. */
package xyz.adscope.amps.ad.draw;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.common.StandInAdView;
import xyz.adscope.amps.config.AMPSRequestParameters;

public class AMPSDrawAd {

    private final Activity activity;
    private final AMPSRequestParameters parameters;
    private final AMPSDrawLoadEventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DrawAdItem item;
    private boolean destroyed;

    public AMPSDrawAd(Activity activity, AMPSRequestParameters parameters,
                      AMPSDrawLoadEventListener listener) {
        this.activity = activity;
        this.parameters = parameters;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) return;
                if (parameters == null || StandInAdView.isBlank(parameters.getSpaceId())) {
                    listener.onAmpsAdFailed(new AMPSError(-1, "no ad for an empty space id"));
                    return;
                }
                item = new DrawAdItem(activity, parameters.getWidth(), parameters.getHeight());
                listener.onAmpsAdLoad(Collections.singletonList(item));
            }
        });
    }

    public void pause() {
        if (item != null) item.pause();
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (item != null) item.destroy();
    }
}
