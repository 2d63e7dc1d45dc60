// Stand-in for the ad SDK's class of the same name: not the SDK, just enough for the project's code to run.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId='" + placementId + "'}";
    }
}
