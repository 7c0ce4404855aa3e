/*
 * Image share: sends a description and the converted image, with shareContentType set to image.
 */
package com.taldarix.sdk.model.media;

import android.text.TextUtils;

import com.taldarix.sdk.code.Code;
import com.taldarix.sdk.model.send.req.BaseReq;

import java.util.HashMap;

public class ImageObject extends IImageObject {
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getType() {
        return MEDIA_TYPE_IMAGE;
    }

    @Override
    public String toString() {
        return "type=" + getType();
    }

    /**
     * getImage runs the conversion here, so building parameters may write a temporary file; the
     * anonymous HashMap subclass keeps a reference to this object.
     */
    @Override
    protected HashMap __childParams() {
        return new HashMap<String, String>() {{
            put("desc", getDesc());
            put("image", getImage());
        }};
    }

    /**
     * Validation converts the image as well, so an image whose conversion fails is rejected with
     * ERROR_PARAMETERS_ERROR.
     */
    @Override
    public void check() throws BaseReq.ReqException {
        if (TextUtils.isEmpty(getImage())) {
            throw new BaseReq.ReqException(Code.ERROR_PARAMETERS_ERROR, "image parameter　error", null);
        }
    }
}
