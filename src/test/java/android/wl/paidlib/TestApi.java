package android.wl.paidlib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import apistub.ApiServer;

/** Test support: one stand-in API server, the api-host setting pointing at it, main-looper idling. */
public final class TestApi {
    private static ApiServer server;
    private static int port;

    private TestApi() {
    }

    /** Starts the server once, points this test's application at it and returns its port. */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = new ApiServer();
                port = server.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("dvPref", Context.MODE_PRIVATE).edit()
                .putString("rw_epaper.api.host.pref", "http://127.0.0.1:" + port).commit();
        return port;
    }

    public static ApiServer server() {
        return server;
    }

    /** The payment provider confirms the unpaid order of a checkout page url (its order_id). */
    public static void pay(String checkoutUrl) throws java.io.IOException {
        java.net.HttpURLConnection pay = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + port
                + "/v2/store/payment/confirm/?order_id=" + checkoutUrl.replaceAll(".*order_id=([^&]*).*", "$1")).openConnection();
        if (pay.getResponseCode() != 200) {
            throw new AssertionError("payment-confirm answered " + pay.getResponseCode());
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s (Robolectric fakes the clock, so rounds are counted). */
    public static void idleUntil(BooleanSupplier condition) {
        for (int round = 0; !condition.getAsBoolean(); round++) {
            if (round > 1000) {
                throw new AssertionError("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
