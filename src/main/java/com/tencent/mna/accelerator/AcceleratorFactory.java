/*
 * Maps an integer accelerator type code to a newly built holder and returns either that holder's
 * Accelerator or its MasterSession. Codes 1 to 5 select the alt, tdm, cdn, mc and ds holders in
 * that order, and any other code yields null. Each call constructs its own holder, so the two
 * methods never return objects from the same holder.
 */
package com.tencent.mna.accelerator;

import com.tencent.mna.accelerator.alt.AltHolder;
import com.tencent.mna.accelerator.cdn.CdnAcceleratorHolder;
import com.tencent.mna.accelerator.ds.DsAcceleratorHolder;
import com.tencent.mna.accelerator.mc.McHolder;
import com.tencent.mna.accelerator.tdm.TdmHolder;
import com.tencent.mna.base.utils.LogUtil;
import com.tencent.mna.core.accelerator.Accelerator;
import com.tencent.mna.core.master.MasterSession;

/**
 * 根据类型获取加速器实例
 */
public class AcceleratorFactory {
    /**
     * 根据类型创建加速器
     *
     * @param accelerator 加速器类型
     * @return 实例，类型未知时返回null
     */
    public static Accelerator createAccelerator(int accelerator) {
        LogUtil.info("createAccelerator type:" + accelerator);
        switch (accelerator) {
            case 1:
                return new AltHolder().getAccelerator();

            case 2:
                return new TdmHolder().getAccelerator();

            case 3:
                return new CdnAcceleratorHolder().getAccelerator();

            case 4:
                return new McHolder().getAccelerator();

            case 5:
                return new DsAcceleratorHolder().getAccelerator();
        }
        // Reached for any code outside 1 to 5, such as 0 or 6, so callers must handle a null
        // accelerator.
        return null;
    }

    /**
     * 根据类型创建Master上报接口
     *
     * @param accelerator 加速器类型
     * @return 实例，类型未知时返回null
     */
    public static MasterSession createMasterSession(int accelerator) {
        // Uses the same code table as createAccelerator, but does not log the requested type.
        switch (accelerator) {
            case 1:
                return new AltHolder().getMasterSession();

            case 2:
                return new TdmHolder().getMasterSession();

            case 3:
                return new CdnAcceleratorHolder().getMasterSession();

            case 4:
                return new McHolder().getMasterSession();

            case 5:
                return new DsAcceleratorHolder().getMasterSession();
        }
        return null;
    }
}
