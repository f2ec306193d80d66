/* Stand-in for the AMPS ad SDK (not available here): the native ad's load events; onAmpsAdLoad
 * gets a list of AMPSNativeAdExpressInfo. */
package xyz.adscope.amps.ad.nativead;

import java.util.List;

import xyz.adscope.amps.common.AMPSError;

public abstract class AMPSNativeLoadEventListener {

    public abstract void onAmpsAdLoad(List<?> dataList);

    public abstract void onAmpsAdFailed(AMPSError error);
}
