/* Stand-in for the AMPS ad SDK (not available here): a reward video ad with no video. loadAd posts
 * onAmpsAdLoad then onAmpsAdCached (or onAmpsAdFailed for a blank space id). show(activity) lays a
 * full-size plain ad view over the activity's content and calls onAmpsAdShow; 1 s later it calls
 * onAmpsAdVideoComplete, onAmpsAdRewardArrived(true, 0, {}), removes the view and calls
 * onAmpsAdDismiss, in that order. A tap on the view calls onAmpsAdVideoClick. destroy() cancels
 * what is pending and removes the view. */
package xyz.adscope.amps.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.common.StandInAdView;
import xyz.adscope.amps.config.AMPSRequestParameters;

public class AMPSRewardVideoAd {

    static final long PLAY_MILLIS = 1000L;

    private final AMPSRequestParameters parameters;
    private final AMPSRewardVideoLoadEventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;
    private View adView;

    public AMPSRewardVideoAd(Activity activity, AMPSRequestParameters parameters,
                             AMPSRewardVideoLoadEventListener listener) {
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
                loaded = true;
                listener.onAmpsAdLoad();
                listener.onAmpsAdCached();
            }
        });
    }

    public void show(final Activity activity) {
        if (destroyed || !loaded || shown || activity == null) return;
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                View content = activity.findViewById(android.R.id.content);
                if (content instanceof ViewGroup) {
                    adView = StandInAdView.create(activity, 0xFF8E24AA);
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!destroyed && listener != null) listener.onAmpsAdVideoClick();
                        }
                    });
                    ((ViewGroup) content).addView(adView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (listener != null) listener.onAmpsAdShow();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (listener != null) {
                    listener.onAmpsAdVideoComplete();
                    listener.onAmpsAdRewardArrived(true, 0, new HashMap<String, Object>());
                }
                removeView();
                if (listener != null) listener.onAmpsAdDismiss();
            }
        }, PLAY_MILLIS);
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeView();
    }

    private void removeView() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
