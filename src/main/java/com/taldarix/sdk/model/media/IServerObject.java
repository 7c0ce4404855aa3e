/*
 * Adds guildId and inviteCode to every parameter map, on top of whatever _childParams supplies, so
 * these two keys are always present.
 */
package com.taldarix.sdk.model.media;

import java.util.HashMap;

public abstract class IServerObject extends IMediaObject {

    private String mGuildId = "";
    private String inviteCode = "";

    protected abstract HashMap _childParams();

    /**
     * Both values default to empty strings and overwrite any same-named keys that _childParams
     * returned.
     */
    @Override
    public HashMap childParams() {
        HashMap<String, Object> params = _childParams();
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("guildId", getmGuildId());
        params.put("inviteCode", getInviteCode());
        return params;
    }

    public void setGuildId(String guildId) {
        this.mGuildId = guildId;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getmGuildId() {
        return mGuildId;
    }
}
