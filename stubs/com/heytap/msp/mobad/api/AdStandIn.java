package com.heytap.msp.mobad.api;

/**
 * Part of the stand-in for the OPPO ad SDK, an ad service that no registry serves. It serves a
 * plain placeholder ad for every request unless noAd is set, and answers on the main looper.
 */
public final class AdStandIn {
    /** Set by a test or a run: there is no ad to serve, so every request fails. */
    public static boolean noAd;
    public static final int NO_AD_CODE = 10000;
    public static final String NO_AD_MSG = "no ad to serve";

    private AdStandIn() {
    }
}
