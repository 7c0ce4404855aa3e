package com.dorrarex.SDK;

import java.util.UUID;

/**
 * The video ad being played and its play session: it starts the player for the chosen item.
 */
class AdLoader {
    private final Dorrarex dorrarex;
    private AdItem item;
    private long timestamp;
    private long clickTime;
    private String sessionId;

    /** The values a click URL's macros are filled with. */
    class SessionInfo {
        String getAdId() {
            return item == null ? null : item.getAdId();
        }

        String getSessionToken() {
            return sessionId;
        }

        long getFirstMacroValue() {
            return item == null ? 0 : item.getCampaignId();
        }

        long getSecondMacroValue() {
            return item == null ? 0 : item.getCreativeId();
        }
    }

    AdLoader(Dorrarex dorrarex) {
        this.dorrarex = dorrarex;
    }

    AdItem getItem() {
        return item;
    }

    /** With no item nothing plays: the player methods then clear the play state. */
    void showAd(AdItem item, AdConfig config) {
        this.item = item;
        timestamp = System.currentTimeMillis();
        clickTime = 0;
        sessionId = UUID.randomUUID().toString();
        if (item != null) {
            item.setSessionId(sessionId);
        } else {
            dorrarex.notifyShowFail(new AD_PlayError(AdErrorType.ERROR_EXCEPTION, ErrorCode.SDK_ERROR_CODE_NO_PRELOAD_ITEM.getCode()));
        }
        if (config != null && config.isInterstitialAD()) {
            dorrarex.playVideo(config);
        } else {
            dorrarex.playFullScreen(config);
        }
    }

    String getDeviceId() {
        return dorrarex.getAppInfo() == null ? null : dorrarex.getAppInfo().getUdid();
    }

    long getTimestamp() {
        return timestamp;
    }

    /** Milliseconds from the start of play to the click, or so far. */
    long getDuration() {
        return (clickTime > 0 ? clickTime : System.currentTimeMillis()) - timestamp;
    }

    String getSessionId() {
        return sessionId;
    }

    void setClickTime(long time) {
        clickTime = time;
    }

    SessionInfo getSessionInfo() {
        return new SessionInfo();
    }
}
