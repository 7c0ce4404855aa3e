/*
 * Pairs a DsAccelerator with a DirectAccelerator master session, both created once in the
 * constructor and returned unchanged by the getters. The two objects share no state, and the
 * factory builds a new holder on each call, so every call yields a fresh pair.
 */
package com.tencent.mna.accelerator.ds;

import com.tencent.mna.core.accelerator.Accelerator;
import com.tencent.mna.core.master.MasterSession;

/**
 * 持有DS加速器的实例
 */
public class DsAcceleratorHolder {
    /**
     * Ds加速器实例
     */
    private Accelerator accelerator;
    /**
     * 加速器上报接口实例
     */
    private MasterSession masterSession;

    /**
     * 构造函数
     */
    public DsAcceleratorHolder() {
        accelerator = new DsAccelerator();
        masterSession = new DirectAccelerator();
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
