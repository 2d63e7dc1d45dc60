// Stand-in for the ad SDK's class of the same name: not the SDK, just enough for the project's code to run.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;
    private final String platformMSG;

    public AdError(String code, String desc, String platformMSG) {
        this.code = code;
        this.desc = desc;
        this.platformMSG = platformMSG;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getPlatformMSG() {
        return platformMSG;
    }

    /** The error as text. */
    public String printStackTrace() {
        return "code[" + code + "], desc[" + desc + "], platformMSG[" + platformMSG + "]";
    }
}
