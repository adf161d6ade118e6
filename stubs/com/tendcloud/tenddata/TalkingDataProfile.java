package com.tendcloud.tenddata;

/**
 * Part of the replacement for TalkingData (see TalkingDataSDK): a user profile.
 */
public class TalkingDataProfile {
    public TalkingDataProfileType type;
    public Object property1;

    public static TalkingDataProfile createProfile() {
        return new TalkingDataProfile();
    }

    public void setType(TalkingDataProfileType type) {
        this.type = type;
    }

    public void setProperty1(Object property1) {
        this.property1 = property1;
    }

    @Override
    public String toString() {
        return type + " " + property1;
    }
}
