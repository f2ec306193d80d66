/* Stand-in for the AMPS ad SDK (not available here): the result of AMPSSDK.init. */
package xyz.adscope.amps.init.inter;

import xyz.adscope.amps.common.AMPSError;

public interface IAMPSInitCallback {

    void successCallback();

    void failCallback(AMPSError error);
}
