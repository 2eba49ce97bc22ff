package retry;

import com.android.volley.DefaultRetryPolicy;

/** Volley retry policy: timeout in ms, retries, backoff multiplier. */
public class RequestRetryPolicy extends DefaultRetryPolicy {
    public RequestRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        super(timeoutMs, maxRetries, backoffMultiplier);
    }
}
