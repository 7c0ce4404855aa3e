package com.dalvolin.common.net;

import static org.junit.Assert.assertEquals;

import com.dalvolin.common.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GameAccelRequestTest {

    @Test
    public void reportsAccelerationAndRetriesServerErrors() throws Exception {
        LocalServer server = new LocalServer().reply(503, "").reply(200, "");
        try {
            RequestConfig config = new RequestConfig("app", "127.0.0.1", server.port());
            GameAccelRequest.send(config, new AuthInfo2("u1", "tok"), "{\"t\":1}".getBytes(StandardCharsets.UTF_8));
            assertEquals(2, server.requests.size());
            assertEquals("POST /api/v1/app/users/u1/gameAccel|Bearer tok|{\"t\":1}", server.requests.get(1));

            // always failing: the first try and 3 retries
            server.requests.clear();
            GameAccelRequest.send(config, new AuthInfo2("u1", "tok"), new byte[0]);
            assertEquals(4, server.requests.size());
            // a client error is not retried
            server.requests.clear();
            server.reply(403, "");
            GameAccelRequest.send(config, new AuthInfo2("u1", "tok"), new byte[0]);
            assertEquals(1, server.requests.size());
        } finally {
            server.stop();
        }
    }
}
