/* Stand-in for the ByteDance drama SDK (not available here): the SDK config built by
 * DJXSdkConfig.Builder; the stand-in keeps the flags but does not use them. */
package com.bytedance.sdk.djx;

public final class DJXSdkConfig {

    private final boolean debug;
    private final boolean newUser;

    private DJXSdkConfig(Builder builder) {
        this.debug = builder.debug;
        this.newUser = builder.newUser;
    }

    public static final class Builder {
        private boolean debug;
        private boolean newUser;

        public Builder() {
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder newUser(boolean newUser) {
            this.newUser = newUser;
            return this;
        }

        public DJXSdkConfig build() {
            return new DJXSdkConfig(this);
        }
    }
}
