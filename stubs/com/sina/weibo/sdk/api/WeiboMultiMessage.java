// Stand-in for the Weibo SDK (io.github.sinaweibosdk:core), which can't run here (see README): one share message, handed to the Weibo app as
// intent extras.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public MultiImageObject multiImageObject;
    public WebpageObject mediaObject;
    public VideoSourceObject videoSourceObject;

    public Bundle toBundle() {
        Bundle b = new Bundle();
        if (textObject != null) {
            b.putString("text", textObject.text);
            b.putString("title", textObject.title);
            b.putString("action_url", textObject.actionUrl);
        }
        if (imageObject != null) {
            b.putByteArray("image_data", imageObject.imageData);
        }
        if (multiImageObject != null) {
            b.putParcelableArrayList("image_list", multiImageObject.imageList);
        }
        if (mediaObject != null) {
            b.putString("webpage_identify", mediaObject.identify);
            b.putString("webpage_title", mediaObject.title);
            b.putString("webpage_description", mediaObject.description);
            b.putString("webpage_url", mediaObject.actionUrl);
            b.putByteArray("webpage_thumb", mediaObject.thumbData);
        }
        if (videoSourceObject != null) {
            b.putParcelable("video_path", videoSourceObject.videoPath);
        }
        return b;
    }
}
