package com.quadania.mobileappsdk.sdk.view;

import android.view.View;

/**
 * Keeps popup windows in the game's immersive full-screen mode.
 */
public class GAPopupUtils {
    private static final int HIDE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void hideBottomUIMenu(View decorView) {
        decorView.setSystemUiVisibility(HIDE_FLAGS);
    }

    /** Hides the bars again whenever the system shows them. */
    public static void systemVisbleChange(final View decorView) {
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    hideBottomUIMenu(decorView);
                }
            }
        });
    }
}
