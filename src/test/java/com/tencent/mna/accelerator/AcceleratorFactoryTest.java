package com.tencent.mna.accelerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.tencent.mna.MnaSdk;
import com.tencent.mna.accelerator.alt.AltAccelerator;
import com.tencent.mna.accelerator.alt.AltIpSource;
import com.tencent.mna.accelerator.cdn.CdnAccelerator;
import com.tencent.mna.accelerator.cdn.CdnProxyAccelerator;
import com.tencent.mna.accelerator.ds.DirectAccelerator;
import com.tencent.mna.accelerator.ds.DsAccelerator;
import com.tencent.mna.accelerator.mc.McAccelerator;
import com.tencent.mna.accelerator.mc.McIpSource;
import com.tencent.mna.base.config.AccelConfig;
import com.tencent.mna.base.config.AccelerateConfig;
import com.tencent.mna.base.config.MasterConfig;
import com.tencent.mna.base.config.ProbeServerConfig;
import com.tencent.mna.base.utils.DeviceUtils;
import com.tencent.mna.base.utils.NumberUtils;
import com.tencent.mna.common.DeviceSettings;
import com.tencent.mna.common.GlobalData;
import com.tencent.mna.core.accelerator.Accelerator;
import com.tencent.mna.core.master.MasterSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AcceleratorFactoryTest {
    @Before
    public void setUp() {
        MnaSdk.init(RuntimeEnvironment.getApplication());
        GlobalData.token = null;
        DeviceSettings.deviceInfo = null;
    }

    private static List<String> jniCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MnaJni")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void makesTheAcceleratorAndMasterSessionOfEachType() {
        assertTrue(AcceleratorFactory.createAccelerator(1) instanceof AltAccelerator);
        assertNull(AcceleratorFactory.createAccelerator(2));
        assertTrue(AcceleratorFactory.createAccelerator(3) instanceof CdnProxyAccelerator);
        Accelerator mc = AcceleratorFactory.createAccelerator(4);
        assertEquals("McAccelerator", mc.getTypeName());
        assertTrue(AcceleratorFactory.createAccelerator(5) instanceof DsAccelerator);
        assertNull(AcceleratorFactory.createAccelerator(6));

        assertTrue(AcceleratorFactory.createMasterSession(1) instanceof AltIpSource);
        assertTrue(AcceleratorFactory.createMasterSession(3) instanceof CdnAccelerator);
        assertTrue(AcceleratorFactory.createMasterSession(4) instanceof McIpSource);
        assertTrue(AcceleratorFactory.createMasterSession(5) instanceof DirectAccelerator);
        assertNull(AcceleratorFactory.createMasterSession(0));
    }

    @Test
    public void dsStartChecksTheAddressesBeforeTheNativeStart() {
        Accelerator ds = AcceleratorFactory.createAccelerator(5);
        AccelerateConfig.set("x", 8000, "127.0.0.1", 8001, "k", 1);
        assertEquals(81001, ds.start("", 0));
        assertEquals("DsJni.setMasterAddress 127.0.0.1:8001 false", jniCalls().get(0));

        AccelerateConfig.set("0.0.0.0", 8000, "127.0.0.1", 0, "k", 1);
        assertEquals(81002, ds.start("", 0));
        assertEquals(1, jniCalls().size());

        GlobalData.token = "tok";
        AccelerateConfig.set("127.0.0.1", 8000, "127.0.0.1", 8001, "k", 1);
        assertEquals(-1, ds.start("", 0));
        assertTrue(jniCalls().get(2), jniCalls().get(2).startsWith(
                "DsJni.start 127.0.0.1:8000 127.0.0.1:8001 " + "tok".hashCode() + " "));
        assertEquals("127.0.0.1", ds.getLocalIp());
        assertNull(ds.getStats());
    }

    @Test
    public void mcStartHandsTheKeysOnInConnectsOrderAndStopReleases() {
        DeviceSettings.deviceInfo = "dev";
        AccelConfig.set("open", "0.0.0.0", 0, "127.0.0.1", 9000, DeviceUtils.FIELD_MODEL, 7);
        McAccelerator mc = (McAccelerator) AcceleratorFactory.createAccelerator(4);
        assertEquals(81001, mc.start("", 0));
        assertEquals("McJni.setProbeServer 127.0.0.1:9000 false", jniCalls().get(0));
        // operatorName: delay_clientkey _ clientkey _ devkey _ setId
        String[] keys = mc.getProbeTarget().operatorName.split("_");
        assertEquals(String.valueOf(NumberUtils.toUnsigned(Build.MODEL.hashCode())), keys[0]);
        assertEquals(String.valueOf(NumberUtils.toUnsigned("dev".hashCode())), keys[2]);
        assertEquals("7", keys[3]);

        AccelConfig.set("open", "0.0.0.0", 0, "0.0.0.0", 9000, DeviceUtils.FIELD_MODEL, 7);
        assertEquals(81002, mc.start("", 0));

        // The relay stand-in does not open (1): 80000 - 1.
        AccelConfig.set("open", "127.0.0.1", 9001, "127.0.0.1", 9000, DeviceUtils.FIELD_MODEL, 7);
        assertEquals(79999, mc.start("", 0));
        assertEquals(-1, mc.stop());
        List<String> calls = jniCalls();
        assertEquals("RelaySession.close", calls.get(calls.size() - 2));
        assertEquals("McJni.stop", calls.get(calls.size() - 1));
        assertNull(mc.getReport());
    }

    @Test
    public void masterSessionsConnectAndCountTheirPackets() {
        MasterConfig.set("127.0.0.1", 8000);
        MasterSession direct = AcceleratorFactory.createMasterSession(5);
        assertEquals(-1, direct.connect());
        direct.sendPacket(5);
        direct.sendPacket(5);
        assertEquals("127.0.0.1", direct.getMasterIp());

        MasterSession cdn = AcceleratorFactory.createMasterSession(3);
        assertEquals(-1, cdn.connect());
        assertEquals(-1, cdn.sendPacket(5));
        assertNull(cdn.getMasterIp());

        List<String> calls = jniCalls();
        assertEquals("DirectMasterJni.connect 2130706433:8000", calls.get(0));
        assertEquals("DirectMasterJni.sendPacket 5 2 500", calls.get(2));
        assertEquals("CdnMasterJni.connect 2130706433:8090", calls.get(3));
        assertEquals(4, calls.size());
    }

    @Test
    public void probeServerIsSetThenPingedWithRisingSequence() {
        ProbeServerConfig.set("127.0.0.1", 7000);
        MasterSession mc = AcceleratorFactory.createMasterSession(4);
        mc.connect();
        mc.sendPacket(300);
        mc.sendPacket(300);
        assertEquals("127.0.0.1", mc.getMasterIp());
        List<String> calls = jniCalls();
        assertEquals("McJni.setProbeServer 127.0.0.1:7000 true", calls.get(0));
        assertEquals("McJni.probe 300 2 500", calls.get(2));
    }
}
