package com.tendcloud.tenddata;

/**
 * Part of the replacement for TalkingData (see TalkingDataSDK).
 */
public enum TalkingDataProfileType {
    ANONYMOUS
}
