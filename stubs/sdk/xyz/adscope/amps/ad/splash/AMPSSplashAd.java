/* Stand-in for the AMPS ad SDK (not available here): a splash ad. loadAd posts onAmpsAdLoaded (or
 * onAmpsAdFailed for a blank space id); show(container) adds a full-size plain ad view to the
 * container, calls onAmpsAdShow, and 1 s later removes the view and calls onAmpsAdDismiss; a tap
 * on the view calls onAmpsAdClicked. destroy() cancels what is pending and removes the view. */
package xyz.adscope.amps.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.common.StandInAdView;
import xyz.adscope.amps.config.AMPSRequestParameters;

public class AMPSSplashAd {

    static final long SHOW_MILLIS = 1000L;

    private final AMPSRequestParameters parameters;
    private final AMPSSplashLoadEventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean destroyed;
    private View adView;

    public AMPSSplashAd(Activity activity, AMPSRequestParameters parameters,
                        AMPSSplashLoadEventListener listener) {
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
                listener.onAmpsAdLoaded();
            }
        });
    }

    public void show(ViewGroup container) {
        if (destroyed || !loaded || adView != null || container == null) return;
        adView = StandInAdView.create(container.getContext(), 0xFFE53935);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && listener != null) listener.onAmpsAdClicked();
            }
        });
        container.addView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onAmpsAdShow();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                removeView();
                if (listener != null) listener.onAmpsAdDismiss();
            }
        }, SHOW_MILLIS);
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
    }
}
