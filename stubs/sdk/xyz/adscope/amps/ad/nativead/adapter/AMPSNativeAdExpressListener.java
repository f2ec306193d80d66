/* Stand-in for the AMPS ad SDK (not available here): a native ad's render, show, click and close
 * events. */
package xyz.adscope.amps.ad.nativead.adapter;

import android.view.View;

public abstract class AMPSNativeAdExpressListener {

    public abstract void onRenderSuccess(View adView, float width, float height);

    public abstract void onRenderFail(View adView, String message, int errorCode);

    public abstract void onAdShow();

    public abstract void onAdClicked();

    public abstract void onAdClosed(View adView);
}
