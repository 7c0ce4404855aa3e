package com.dalvolin.common.parallel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.dalvolin.common.engine.EngineCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.DatagramSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final List<Integer> errors = new ArrayList<>();
    private final ErrorNotifier.ErrorListener errorListener = errors::add;

    private final EngineCallback engine = (requestId, fd, errorCode, type, retryable) ->
            results.add(requestId + ":" + errorCode + "," + fd + "," + type + "," + retryable);

    @After
    public void tearDown() {
        ErrorNotifier.getInstance().removeListener(errorListener);
    }

    /** Waits for the next result, moving the clock on so that delayed tasks run. */
    private String next() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            String result = results.poll(50, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        }
        return null;
    }

    private static FdProvider failing(int code) {
        return c -> {
            throw new MobileNetwork.RequestException(code);
        };
    }

    @Test
    public void queueGetsEachFdFromTheProviderInTurn() throws Exception {
        AtomicInteger fds = new AtomicInteger(40);
        RequestQueue queue = new RequestQueue(context, c -> fds.incrementAndGet());
        queue.enqueue(new ResultReporter(engine, 7));
        queue.enqueue(new ResultReporter(engine, 8));
        assertEquals("7:0,41,MOBILE,false", next());
        assertEquals("8:0,42,MOBILE,false", next());
    }

    @Test
    public void retriesRetryableErrorsAndNotifiesEachOne() throws Exception {
        ErrorNotifier.getInstance().addListener(errorListener);
        AtomicInteger attempts = new AtomicInteger();
        FdProvider provider = c -> {
            if (attempts.incrementAndGet() < 3) {
                throw new MobileNetwork.RequestException(2001);
            }
            return 9;
        };
        new RequestQueue(context, provider).enqueue(new ResultReporter(engine, 1));
        assertEquals("1:0,9,MOBILE,false", next());
        assertEquals(Arrays.asList(2001, 2001), errors);
    }

    @Test
    public void failureFallsBackToWifiCountElseMinusOne() throws Exception {
        // Robolectric starts with one Wi-Fi network
        new RequestQueue(context, failing(2005)).enqueue(new ResultReporter(engine, 2));
        assertEquals("2:0,1,DUAL_WIFI,false", next());

        shadowOf(cm).clearAllNetworks();
        new RequestQueue(context, failing(2005)).enqueue(new ResultReporter(engine, 3));
        assertEquals("3:2005,-1,MOBILE,false", next());

        // still failing after the 3 retries
        new RequestQueue(context, failing(2002)).enqueue(new ResultReporter(engine, 4));
        assertEquals("4:2002,-1,MOBILE,true", next());
    }

    @Test
    public void codes2007And2008WatchWifiForOneSecond() throws Exception {
        shadowOf(cm).clearAllNetworks();
        new RequestQueue(context, failing(2007)).enqueue(new ResultReporter(engine, 5));
        assertEquals("5:2007,-1,MOBILE,false", next());

        new RequestQueue(context, failing(2008)).enqueue(new ResultReporter(engine, 6));
        while (shadowOf(cm).getNetworkCallbacks().isEmpty()) {
            Thread.sleep(10);
        }
        Network wifi = ShadowNetwork.newInstance(3);
        shadowOf(cm).addNetwork(wifi, null);
        NetworkCapabilities caps = new NetworkCapabilities.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
        shadowOf(cm).setNetworkCapabilities(wifi, caps);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(wifi);
        }
        assertEquals("6:2101,-1,MOBILE,false", next());
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void bindsASocketToTheNetwork() throws Exception {
        Network network = ShadowNetwork.newInstance(1);
        NetworkBinder binder = new NetworkBinder(network);
        try (DatagramSocket socket = new DatagramSocket()) {
            binder.bind(socket);
            assertTrue(shadowOf(network).isSocketBound(socket));
        }
        assertNotNull(binder.getNetworkInfo(context));
    }
}
