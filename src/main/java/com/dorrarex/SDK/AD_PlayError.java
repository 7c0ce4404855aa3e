package com.dorrarex.SDK;

/**
 * Why an ad could not play: the kind and a code or description.
 */
public class AD_PlayError {
    private final AdErrorType type;
    private final String desc;

    public AD_PlayError(AdErrorType type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return type + ":" + desc;
    }
}
