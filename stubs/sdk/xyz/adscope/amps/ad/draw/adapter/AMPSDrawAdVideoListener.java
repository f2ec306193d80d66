/* Stand-in for the AMPS ad SDK (not available here): a draw ad's video events. */
package xyz.adscope.amps.ad.draw.adapter;

public abstract class AMPSDrawAdVideoListener {

    public abstract void onVideoAdStartPlay();

    public abstract void onVideoAdContinuePlay();

    public abstract void onVideoAdPaused();

    public abstract void onVideoAdComplete();

    public abstract void onVideoError(int errorCode, int extraCode);

    public abstract void onVideoLoad();

    public abstract void onProgressUpdate(long current, long duration);
}
