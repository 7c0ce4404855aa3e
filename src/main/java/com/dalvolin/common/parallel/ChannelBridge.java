/*
 * Releasable bridge that opens a handle for a bind request and callback and closes it later.
 */
package com.dalvolin.common.parallel;

import com.dalvolin.common.Releasable;

interface ChannelBridge extends Releasable {

    Object open(MobileNetwork.BindRequest binder, MobileNetwork.Callback callback);

    void close(Object handle);
}
