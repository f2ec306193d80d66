/* Stand-in for the AMPS ad SDK (not available here): one loaded native ad, rendered on request. */
package xyz.adscope.amps.ad.nativead.inter;

import xyz.adscope.amps.ad.nativead.adapter.AMPSNativeAdExpressListener;

public interface AMPSNativeAdExpressInfo {

    void setAMPSNativeAdExpressListener(AMPSNativeAdExpressListener listener);

    void render();
}
