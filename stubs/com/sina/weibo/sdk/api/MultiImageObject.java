// Stand-in for the Weibo SDK (io.github.sinaweibosdk:core), which can't run here (see README): several images of a share.
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

public class MultiImageObject {
    public ArrayList<Uri> imageList;
}
