package com.evvenia.gup.pack;

public final class R {
    private R() {
    }
}
