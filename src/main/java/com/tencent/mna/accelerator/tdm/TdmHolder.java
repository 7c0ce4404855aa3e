package com.tencent.mna.accelerator.tdm;

import com.tencent.mna.core.accelerator.Accelerator;
import com.tencent.mna.core.master.MasterSession;

/**
 * 持有TDM加速器的实例；本版本没有TDM加速模块，两者均为null，工厂按未知类型处理
 */
public class TdmHolder {
    public Accelerator getAccelerator() {
        return null;
    }

    public MasterSession getMasterSession() {
        return null;
    }
}
