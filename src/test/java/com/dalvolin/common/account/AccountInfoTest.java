package com.dalvolin.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.util.JsonWriter;

import com.dalvolin.common.JsonSerializable;
import com.dalvolin.common.http.Protocol2;
import com.dalvolin.common.net.AccelServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {

    @After
    public void tearDown() {
        AccountInfo.setListener(null);
        AccountInfo.setCurrentUserId(null);
        AccountInfo.setCurrentPhoneAccountId(null);
    }

    private static String json(JsonSerializable value) {
        StringWriter out = new StringWriter();
        value.serialize(new JsonWriter(out));
        return out.toString();
    }

    @Test
    public void keepsAndReportsTheAccountState() {
        List<String> events = new ArrayList<>();
        AccountInfo.setListener(new AccountInfo.AccountListener() {
            @Override
            public void onPhoneAccountIdChanged(String phoneAccountId) {
                events.add("phone " + phoneAccountId);
            }

            @Override
            public void onAccountChanged(String userId, String serviceId, int userStatus) {
                events.add(userId + " " + serviceId + " " + userStatus);
            }
        });
        AccountInfo.setCurrentPhoneAccountId("ph");
        AccountInfo.setCurrent("u1", "s1", 2, "ticket", new Credit(30));
        AccountInfo.setConfigForUser("u2", "late");
        AccountInfo.setConfigForUser("u1", "cfg");
        assertEquals(Arrays.asList("phone ph", "u1 s1 2"), events);

        AccountInfo current = AccountInfo.getCurrent();
        assertEquals("{\"id\":\"ph\",\"userId\":\"u1\",\"serviceId\":\"s1\",\"stat\":2,\"config\":\"cfg\","
                + "\"credit\":{\"balance\":30}}", json(current));
        Parcel parcel = Parcel.obtain();
        current.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(current, AccountInfo.CREATOR.createFromParcel(parcel));

        // a new user keeps nothing of the last one
        AccountInfo.setCurrentUserId("u3");
        current = AccountInfo.getCurrent();
        assertEquals(0, current.userStatus);
        assertNull(current.serviceId);
        assertEquals("{\"id\":\"ph\",\"userId\":\"u3\",\"serviceId\":null,\"stat\":0,\"config\":null,"
                + "\"credit\":null}", json(current));
        parcel.setDataPosition(0);
        current.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(current, AccountInfo.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    @Test
    public void serialisesAnAppEntry() {
        assertEquals("{\"AppLabel\":\"Bob\",\"PkgName\":\"com.quadania.bob\"}",
                json(new AppInfo("Bob", "com.quadania.bob")));
    }

    @Test
    public void accelServerReadsItsFlags() {
        List<AccelServer.PortRange> udp = Collections.singletonList(new AccelServer.PortRange(1000, 2000));
        AccelServer server = AccelServer.create("abc", 2, "n", 0x1 | 0x10, null, udp, null, null);
        assertEquals(Protocol2.UDP, server.getProtocol());
        assertEquals(true, server.supportsTcp() && !server.supportsUdp() && server.isV2() && server.isAsciiCode);
        assertEquals("[startPort=1000, endPort=2000]", server.getUdpPortRanges().iterator().next().toString());
        assertEquals(Protocol2.TCP, AccelServer.create("h", 1, "n", 0x22, null, null, null, null).getProtocol());
        assertEquals(Protocol2.BOTH, AccelServer.create("h", 1, "n", 0x30, null, null, null, null).getProtocol());
        assertNull(AccelServer.create("", 1, "n", 0, null, null, null, null));
    }
}
