package com.heytap.msp.mobad.api.params;

import android.view.View;

/**
 * Stand-in for the OPPO ad SDK's splash parameters (see AdStandIn).
 */
public class SplashAdParams {
    public final long fetchTimeout;
    public final View bottomArea;

    private SplashAdParams(Builder builder) {
        fetchTimeout = builder.fetchTimeout;
        bottomArea = builder.bottomArea;
    }

    public static class Builder {
        private long fetchTimeout = 3000;
        private View bottomArea;

        public Builder setShowPreLoadPage(boolean show) {
            return this;
        }

        /** The bottom area shows the title; the placeholder does not. */
        public Builder setTitle(String title) {
            return this;
        }

        public Builder setDesc(String desc) {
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
