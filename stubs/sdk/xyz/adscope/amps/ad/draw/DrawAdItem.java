/* Part of the stand-in for the AMPS ad SDK (not available here): the one draw ad an AMPSDrawAd
 * loads. render() posts onRenderSuccess(plain ad view, width, height), then onAdShow, then the
 * video listener's onVideoLoad and onVideoAdStartPlay; a tap on the view calls onAdClicked. */
package xyz.adscope.amps.ad.draw;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import xyz.adscope.amps.ad.draw.adapter.AMPSDrawAdExpressListener;
import xyz.adscope.amps.ad.draw.adapter.AMPSDrawAdVideoListener;
import xyz.adscope.amps.ad.draw.inter.AMPSDrawAdExpressInfo;
import xyz.adscope.amps.common.StandInAdView;

final class DrawAdItem implements AMPSDrawAdExpressInfo {

    private final Activity activity;
    private final int width;
    private final int height;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMPSDrawAdExpressListener expressListener;
    private AMPSDrawAdVideoListener videoListener;
    private boolean rendered;
    private boolean paused;
    private boolean destroyed;

    DrawAdItem(Activity activity, int width, int height) {
        this.activity = activity;
        this.width = width;
        this.height = height;
    }

    @Override
    public void setAMPSDrawAdExpressInfoListener(AMPSDrawAdExpressListener listener) {
        this.expressListener = listener;
    }

    @Override
    public void setAMPSDrawAdVideoListener(AMPSDrawAdVideoListener listener) {
        this.videoListener = listener;
    }

    @Override
    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || rendered) return;
                rendered = true;
                View view = StandInAdView.create(activity, 0xFF00897B);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!destroyed && expressListener != null) expressListener.onAdClicked();
                    }
                });
                int w = width > 0 ? width : activity.getResources().getDisplayMetrics().widthPixels;
                int h = height > 0 ? height : activity.getResources().getDisplayMetrics().heightPixels;
                if (expressListener != null) {
                    expressListener.onRenderSuccess(view, w, h);
                    expressListener.onAdShow();
                }
                if (videoListener != null) {
                    videoListener.onVideoLoad();
                    videoListener.onVideoAdStartPlay();
                }
            }
        });
    }

    /** From AMPSDrawAd.pause(): a playing rendered ad reports onVideoAdPaused. */
    void pause() {
        if (!rendered || destroyed || paused) return;
        paused = true;
        if (videoListener != null) videoListener.onVideoAdPaused();
    }

    @Override
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
