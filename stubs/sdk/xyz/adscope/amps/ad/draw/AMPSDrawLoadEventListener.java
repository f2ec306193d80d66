/* Stand-in for the AMPS ad SDK (not available here): the draw ad's load events; onAmpsAdLoad gets
 * a list of AMPSDrawAdExpressInfo. */
package xyz.adscope.amps.ad.draw;

import java.util.List;

import xyz.adscope.amps.common.AMPSError;

public abstract class AMPSDrawLoadEventListener {

    public abstract void onAmpsAdLoad(List<?> dataList);

    public abstract void onAmpsAdFailed(AMPSError error);
}
