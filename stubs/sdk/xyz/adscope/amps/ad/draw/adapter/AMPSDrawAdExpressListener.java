/* Stand-in for the AMPS ad SDK (not available here): a draw ad's render and show events. */
package xyz.adscope.amps.ad.draw.adapter;

import android.view.View;

public abstract class AMPSDrawAdExpressListener {

    public abstract void onRenderSuccess(View view, float width, float height);

    public abstract void onRenderFail(View view, String msg, int errorCode);

    public abstract void onAdShow();

    public abstract void onAdClicked();

    public abstract void onAdClosed(View view);
}
