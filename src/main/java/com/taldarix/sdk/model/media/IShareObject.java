/*
 * Middle layer of the parameter chain: adds shareContentType from getType() to the map that
 * subclasses build in __childParams.
 */
package com.taldarix.sdk.model.media;

import java.util.HashMap;

public abstract class IShareObject extends IServerObject {

    //link,image
    public static final String MEDIA_TYPE_LINK = "link";
    public static final String MEDIA_TYPE_IMAGE = "image";

    public abstract String getType();

    @Override
    protected HashMap _childParams() {
        HashMap<String, Object> params = __childParams();
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("shareContentType", getType());
        return params;
    }

    protected abstract HashMap __childParams();

}
