package network;

import static org.junit.Assert.assertEquals;

import android.wl.paidlib.TestApi;

import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class VolleyHelperTest {

    @Test
    public void apiHostSettingSendsTheAppsRequestsToTheStandInServer() {
        TestApi.start();
        // The route replies with the request path and its "q" parameter, so the result shows the
        // host was rewritten while the path and query were kept.
        TestApi.server().route("/test/echo/", call -> new JSONObject().put("path", call.path).put("q", call.param("q")));
        AtomicReference<String> result = new AtomicReference<>();

        new CollectionRequest(RuntimeEnvironment.getApplication(), new CollectionListener() {
            @Override
            public void onJsonResponse(JSONObject response, String tag) {
                result.set(tag + " " + response.optString("path") + " " + response.optString("q"));
            }

            @Override
            public void onErrorResponse(VolleyError error, String tag) {
                result.set("error " + error);
            }
        }).load("https://api.epaper.example/test/echo/7?q=news", "echo.tag");
        // Waits for either callback; an error sets a result starting with "error", which fails the
        // comparison and shows the error in the message.
        TestApi.idleUntil(() -> result.get() != null);

        assertEquals("echo.tag /test/echo/7 news", result.get());
    }

    @Test
    public void rewritesOnlyApiHostsAndOnlyWhenTheSettingIsSet() {
        // The rewriter is built before TestApi.start(), and its result still changes afterwards,
        // so it reads the setting on each call rather than once when built.
        UrlRewriter rewriter = new UrlRewriter(RuntimeEnvironment.getApplication());
        String url = "https://api.epaper-store.example/v1/a";
        assertEquals(url, rewriter.rewriteUrl(url));
        int port = TestApi.start();
        // Scheme and host are replaced by http and the local address and port; the path is kept.
        assertEquals("http://127.0.0.1:" + port + "/v1/a", rewriter.rewriteUrl(url));
        assertEquals("https://img.epaper.example/c.jpg", rewriter.rewriteUrl("https://img.epaper.example/c.jpg"));
    }
}
