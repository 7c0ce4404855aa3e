// Stand-in for the Weibo SDK (io.github.sinaweibosdk:core), which can't run here (see README): the video file of a share.
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject {
    public Uri videoPath;
}
