/* Stand-in for the AMPS ad SDK (not available here): one loaded draw ad, rendered on request. */
package xyz.adscope.amps.ad.draw.inter;

import xyz.adscope.amps.ad.draw.adapter.AMPSDrawAdExpressListener;
import xyz.adscope.amps.ad.draw.adapter.AMPSDrawAdVideoListener;

public interface AMPSDrawAdExpressInfo {

    void setAMPSDrawAdExpressInfoListener(AMPSDrawAdExpressListener listener);

    void setAMPSDrawAdVideoListener(AMPSDrawAdVideoListener listener);

    void render();

    void destroy();
}
