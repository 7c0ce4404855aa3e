package com.dorrarex.SDK;

/**
 * Message kinds of the models' handlers. The id is the ordinal, which the handlers index by.
 */
enum ApiModelId {
    DORRAREX_API_MODEL_PRELOADADLIST,
    DORRAREX_API_MODEL_PRELOADADLIST_LOW_ROW,
    DORRAREX_API_MODEL_PRELOADCHECK,
    DORRAREX_API_MODEL_REPORT,
    DORRAREX_API_MODEL_SAVE_EXPOSE,
    DORRAREX_API_MODEL_SHARE,
    DORRAREX_API_MODEL_SPASHADPRELOAD,
    DORRAREX_API_MODEL_START_FIRST_PRELOADAD,
    DORRAREX_API_MODEL_FINISH_FIRST_PRELOADAD;

    public int getId() {
        return ordinal();
    }

    public int getCode() {
        return ordinal();
    }
}
