package com.heytap.msp.mobad.api.params;

import android.view.View;

/**
 * Stand-in for the OPPO ad SDK's splash parameters (see AdStandIn).
 */
public class SplashAdParams {
    public final String title;
    public final String desc;
    public final long fetchTimeout;
    public final View bottomArea;

    private SplashAdParams(Builder builder) {
        title = builder.title;
        desc = builder.desc;
        fetchTimeout = builder.fetchTimeout;
        bottomArea = builder.bottomArea;
    }

    public static class Builder {
        private String title;
        private String desc;
        private long fetchTimeout = 3000;
        private View bottomArea;

        public Builder setShowPreLoadPage(boolean show) {
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setFetchTimeout(long fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setBottomArea(View bottomArea) {
            this.bottomArea = bottomArea;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
