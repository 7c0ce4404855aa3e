// Stand-in for the Weibo SDK (io.github.sinaweibosdk:core), which can't run here (see README): the text of a share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
    public String actionUrl;
}
