/* Stand-in for the AMPS ad SDK (not available here): the init config built by its Builder; the
 * stand-in reads only the app id. */
package xyz.adscope.amps.init;

import xyz.adscope.amps.config.AMPSPrivacyConfig;

public class AMPSInitConfig {

    private final String appId;
    private final String appName;
    private final boolean debugLog;
    private final AMPSPrivacyConfig privacyConfig;

    private AMPSInitConfig(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.debugLog = builder.debugLog;
        this.privacyConfig = builder.privacyConfig;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean debugLog;
        private AMPSPrivacyConfig privacyConfig;

        public Builder() {
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder openDebugLog(boolean open) {
            this.debugLog = open;
            return this;
        }

        public Builder setAMPSPrivacyConfig(AMPSPrivacyConfig privacyConfig) {
            this.privacyConfig = privacyConfig;
            return this;
        }

        public AMPSInitConfig build() {
            return new AMPSInitConfig(this);
        }
    }
}
