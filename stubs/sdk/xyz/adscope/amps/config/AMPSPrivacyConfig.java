/* Stand-in for the AMPS ad SDK (not available here): privacy settings the app subclasses; the
 * stand-in has none to override. */
package xyz.adscope.amps.config;

public class AMPSPrivacyConfig {

    public AMPSPrivacyConfig() {
    }
}
