// Stand-in for the Weibo SDK (io.github.sinaweibosdk:core), which can't run here (see README): the web page of a share.
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;
}
