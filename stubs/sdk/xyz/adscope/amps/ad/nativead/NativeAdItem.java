/* Part of the stand-in for the AMPS ad SDK (not available here): the one native ad an AMPSNativeAd
 * loads. render() posts onRenderSuccess(plain ad view, width, height) then onAdShow; the view is
 * the request's width (else the screen width) by its height (else 80 dp). A tap on the view calls
 * onAdClicked; a tap on its "×" calls onAdClosed(view). */
package xyz.adscope.amps.ad.nativead;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import xyz.adscope.amps.ad.nativead.adapter.AMPSNativeAdExpressListener;
import xyz.adscope.amps.ad.nativead.inter.AMPSNativeAdExpressInfo;
import xyz.adscope.amps.common.StandInAdView;

final class NativeAdItem implements AMPSNativeAdExpressInfo {

    private final Activity activity;
    private final int width;
    private final int height;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMPSNativeAdExpressListener listener;
    private boolean rendered;
    private boolean destroyed;

    NativeAdItem(Activity activity, int width, int height) {
        this.activity = activity;
        this.width = width;
        this.height = height;
    }

    @Override
    public void setAMPSNativeAdExpressListener(AMPSNativeAdExpressListener listener) {
        this.listener = listener;
    }

    @Override
    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || rendered) return;
                rendered = true;
                final FrameLayout view = StandInAdView.create(activity, 0xFF1E88E5);
                int w = width > 0 ? width : activity.getResources().getDisplayMetrics().widthPixels;
                int h = height > 0 ? height : (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 80, activity.getResources().getDisplayMetrics());
                view.setMinimumHeight(h);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!destroyed && listener != null) listener.onAdClicked();
                    }
                });
                TextView close = new TextView(activity);
                close.setText("×");
                close.setTextColor(Color.WHITE);
                close.setTextSize(18f);
                close.setPadding(h / 8, 0, h / 8, 0);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!destroyed && listener != null) listener.onAdClosed(view);
                    }
                });
                view.addView(close, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.END));
                if (listener != null) {
                    listener.onRenderSuccess(view, w, h);
                    listener.onAdShow();
                }
            }
        });
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
