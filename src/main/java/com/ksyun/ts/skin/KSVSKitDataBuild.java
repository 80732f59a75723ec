/*
 * Fluent builder for a TimeoutConfig, where each bind method writes one field and returns the
 * builder. build returns the same instance every time, so bind calls made after build still change
 * that config.
 */
package com.ksyun.ts.skin;

public class KSVSKitDataBuild {

    private KSVSShortVideoKitManager.TimeoutConfig mKSVSData;

    public KSVSKitDataBuild() {
        mKSVSData = new KSVSShortVideoKitManager.TimeoutConfig();
    }

    public KSVSKitDataBuild bindMaxRecordTime(int time) {
        mKSVSData.connectTimeout = time;
        return this;
    }

    public KSVSKitDataBuild bindMinRecordTime(int time) {
        mKSVSData.readTimeout = time;
        return this;
    }

    public KSVSShortVideoKitManager.TimeoutConfig build() {
        return mKSVSData;
    }

}
