package com.dorrarex.SDK;

/**
 * How the host wants a video ad played.
 */
public class AdConfig {
    private boolean interstitialAD;
    private String orientations = "default";
    private int soundType;
    private boolean iecAutoClose;
    private boolean endCardActiveClosed;
    private String optionKeyUser;
    private boolean incentivized = true;

    public boolean isInterstitialAD() {
        return interstitialAD;
    }

    public void setInterstitialAD(boolean interstitialAD) {
        this.interstitialAD = interstitialAD;
    }

    /** "default" follows the app, "landscape" or "portrait" forces one. */
    public String getDorrarexOrientations() {
        return orientations;
    }

    public int getSoundType() {
        return soundType;
    }

    public boolean isDorrarexIECAutoClose() {
        return iecAutoClose;
    }

    public boolean isEndCardActiveClosed() {
        return endCardActiveClosed;
    }

    public void setOptionKeyUser(String user) {
        this.optionKeyUser = user;
    }

    public String getOptionKeyUser() {
        return optionKeyUser;
    }

    public boolean isIncentivized() {
        return incentivized;
    }
}
