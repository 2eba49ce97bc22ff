package network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/** Adds tagged requests to the given queue; isEnabled decides whether their answers are cached. */
public class RequestDispatcher {
    private static RequestDispatcher instance;

    public boolean isEnabled = true;
    private RequestQueue queue;

    public static synchronized RequestDispatcher getInstance(RequestQueue queue) {
        if (instance == null) {
            instance = new RequestDispatcher();
        }
        instance.queue = queue;
        return instance;
    }

    public void enqueue(Request<?> request, String tag) {
        request.setTag(tag);
        request.setShouldCache(isEnabled);
        queue.add(request);
    }
}
