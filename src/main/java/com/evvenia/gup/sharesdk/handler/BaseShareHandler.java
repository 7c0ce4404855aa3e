/*
 * Declares the six share operations a platform handler provides, one per content type. Each
 * receives the launching Activity and the share parameters, and returns nothing, so results must
 * be reported some other way.
 */
package com.evvenia.gup.sharesdk.handler;

import android.app.Activity;

import com.quadania.mobileappsdk.sharesdk.GAShareParams;

public interface BaseShareHandler {

    void shareText(Activity activity, GAShareParams shareParams);

    void shareImage(Activity activity, GAShareParams shareParams);

    void shareWebPage(Activity activity, GAShareParams shareParams);

    void shareVideo(Activity activity, GAShareParams shareParams);

    void shareApp(Activity activity, GAShareParams shareParams);

    void shareAudio(Activity activity, GAShareParams shareParams);
}
