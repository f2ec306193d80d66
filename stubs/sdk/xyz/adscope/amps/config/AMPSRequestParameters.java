/* Stand-in for the AMPS ad SDK (not available here): an ad request built by its Builder. The
 * getters are for the stand-in's ads: a blank space id fails to load; width and height (px, 0 for
 * unset) size the plain ad view. */
package xyz.adscope.amps.config;

public class AMPSRequestParameters {

    private final String spaceId;
    private final int timeOut;
    private final int width;
    private final int height;
    private final int adCount;

    private AMPSRequestParameters(Builder builder) {
        this.spaceId = builder.spaceId;
        this.timeOut = builder.timeOut;
        this.width = builder.width;
        this.height = builder.height;
        this.adCount = builder.adCount;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static class Builder {
        private String spaceId;
        private int timeOut;
        private int width;
        private int height;
        private int adCount = 1;

        public Builder() {
        }

        public Builder setSpaceId(String spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public AMPSRequestParameters build() {
            return new AMPSRequestParameters(this);
        }
    }
}
