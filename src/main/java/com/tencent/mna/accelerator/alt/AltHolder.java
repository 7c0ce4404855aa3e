/*
 * Pairs one AltAccelerator with one AltIpSource, both built in the constructor and never replaced.
 * getIpSource and getMasterSession return the same IP source object, so callers of either share
 * its state.
 */
package com.tencent.mna.accelerator.alt;

import com.tencent.mna.core.accel.Accelerator;
import com.tencent.mna.core.master.MasterSession;
import com.tencent.mna.core.source.IpSource;

public class AltHolder {
    private Accelerator accelerator;
    private IpSource ipSource;

    public AltHolder() {
        this.accelerator = new AltAccelerator();
        this.ipSource = new com.tencent.mna.accelerator.alt.AltIpSource();
    }

    public Accelerator getAccelerator() {
        return accelerator;
    }

    public IpSource getIpSource() {
        return ipSource;
    }

    public MasterSession getMasterSession() {
        return ipSource;
    }
}
