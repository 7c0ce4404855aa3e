/*
 * Server object that adds no parameters beyond the guild id and invite code.
 */
package com.taldarix.sdk.model.media;

import java.util.HashMap;

public class AuthObject extends IServerObject {

    @Override
    public HashMap _childParams() {
        return null;
    }

    @Override
    public String toString() {
        return null;
    }
}
