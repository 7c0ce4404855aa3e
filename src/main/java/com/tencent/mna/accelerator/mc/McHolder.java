/*
 * Pairs one McAccelerator with one McIpSource, both created in the constructor and never replaced.
 * getIpSource and getMasterSession return the same IP source object, so callers of either share
 * its state.
 */
package com.tencent.mna.accelerator.mc;

import com.tencent.mna.core.accel.Accelerator;
import com.tencent.mna.core.master.MasterSession;
import com.tencent.mna.core.source.IpSource;

public class McHolder {
    private Accelerator accelerator;
    private IpSource ipSource;

    public McHolder() {
        this.accelerator = new com.tencent.mna.accelerator.mc.McAccelerator();
        this.ipSource = new com.tencent.mna.accelerator.mc.McIpSource();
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
