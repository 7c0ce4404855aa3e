package com.dorrarex.SDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;

/**
 * Shares an ad's end card to WeChat as a web page, through the host's IWXAPI object. The WeChat
 * SDK is the host's: it is reached by reflection, so share fails when the host has none.
 */
class ShareHelper {
    private static final String MSG = "com.tencent.mm.opensdk.modelmsg.";
    private boolean support;
    private Object wxApi;

    boolean isSupportShare() {
        return support && wxApi != null;
    }

    void setSupport(boolean support) {
        this.support = support;
    }

    void setWxApi(Object wxApi) {
        this.wxApi = wxApi;
    }

    boolean share(String url, String title, String desc, String thumbImage, String adId) {
        if (wxApi == null) {
            Logger2.warn("Dorrarex", "no WeChat API set, share dropped");
            return false;
        }
        try {
            Class<?> pageClass = Class.forName(MSG + "WXWebpageObject");
            Object page = pageClass.newInstance();
            pageClass.getField("webpageUrl").set(page, url);
            Class<?> msgClass = Class.forName(MSG + "WXMediaMessage");
            Object msg = msgClass.getConstructor(Class.forName(MSG + "WXMediaMessage$IMediaObject")).newInstance(page);
            msgClass.getField("title").set(msg, title);
            msgClass.getField("description").set(msg, desc);
            if (thumbImage != null && new File(thumbImage).isFile()) {
                msgClass.getField("thumbData").set(msg, read(new File(thumbImage)));
            }
            Class<?> reqClass = Class.forName(MSG + "SendMessageToWX$Req");
            Object req = reqClass.newInstance();
            reqClass.getField("transaction").set(req, "dorrarex_" + adId + "_" + System.currentTimeMillis());
            reqClass.getField("message").set(req, msg);
            reqClass.getField("scene").setInt(req, 0);
            Method send = wxApi.getClass().getMethod("sendReq", Class.forName("com.tencent.mm.opensdk.modelbase.BaseReq"));
            return Boolean.TRUE.equals(send.invoke(wxApi, req));
        } catch (Exception e) {
            Logger2.error("Dorrarex", "WeChat share failed: %s", e.toString());
            return false;
        }
    }

    private static byte[] read(File file) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(file);
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
