/*
 * Link share: sends a description, an image and a link, with shareContentType set to link; only
 * the link is validated.
 */
package com.taldarix.sdk.model.media;

import android.text.TextUtils;

import com.taldarix.sdk.code.Code;
import com.taldarix.sdk.model.send.req.BaseReq;

import java.util.HashMap;

public class LinkObject extends IImageObject {

    private String desc;
    private String link;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public String getType() {
        return MEDIA_TYPE_LINK;
    }


    @Override
    public String toString() {
        return "type=" + getType();
    }


    /**
     * The image is converted here even though check() ignores it, so a failed conversion puts null
     * under the image key.
     */
    @Override
    protected HashMap __childParams() {
        return new HashMap<String, String>() {{
            put("desc", getDesc());
            put("image", getImage());
            put("link", getLink());
        }};
    }

    /**
     * A null or empty link is rejected with ERROR_PARAMETERS_ERROR, while the description and
     * image may be missing.
     */
    @Override
    public void check() throws BaseReq.ReqException {
        if (TextUtils.isEmpty(getLink())) {
            throw new BaseReq.ReqException(Code.ERROR_PARAMETERS_ERROR, "link parameter　error", null);
        }
    }
}
