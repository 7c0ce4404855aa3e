/*
 * Pairs a cdn proxy accelerator with a cdn master session, both created once in the constructor.
 * The getters return those same instances for the holder's lifetime, so each new holder yields a
 * fresh pair.
 */
package com.tencent.mna.accelerator.cdn;

import com.tencent.mna.core.accelerator.Accelerator;
import com.tencent.mna.core.master.MasterSession;

/**
 * 持有Cdn加速器的实例
 */
public class CdnAcceleratorHolder {
    /**
     * Cdn加速器实例
     */
    private Accelerator accelerator;
    /**
     * 加速器上报接口实例
     */
    private MasterSession masterSession;

    /**
     * 构造函数
     */
    public CdnAcceleratorHolder() {
        accelerator = new CdnProxyAccelerator();
        masterSession = new CdnAccelerator();
    }

    /**
     * 获取加速器对象
     *
     * @return 加速器对象
     */
    public Accelerator getAccelerator() {
        return accelerator;
    }

    /**
     * 获取加速器上报接口实例
     *
     * @return 上报接口实例
     */
    public MasterSession getMasterSession() {
        return masterSession;
    }
}
