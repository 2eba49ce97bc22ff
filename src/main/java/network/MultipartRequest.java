/*
 * Encodes a map of text fields as a multipart/form-data body and parses the reply as a JSONObject.
 * Volley calls getBodyContentType and getBody when sending, parseNetworkResponse with the raw
 * reply, and then deliverResponse with the parsed object.
 */
package network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/** A multipart/form-data POST of text fields (null values are left out); the answer is JSON. */
public class MultipartRequest extends Request<JSONObject> {
    /**
     * A random UUID for each request makes the boundary unlikely to appear inside a value, and the
     * content type and the body must use this same string.
     */
    private final String boundary = "----paidlib" + UUID.randomUUID();
    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;

    public MultipartRequest(RequestQueue queue, String url, Map<String, String> params,
                            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        StringBuilder body = new StringBuilder();
        // Each part is "--" plus the boundary, a Content-Disposition line naming the field, a
        // blank line, and the value; for example, first_name=A gives --B, then name="first_name",
        // an empty line, and then A.
        for (Map.Entry<String, String> field : params.entrySet()) {
            if (field.getValue() != null) {
                body.append("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(field.getKey()).append("\"\r\n\r\n")
                        .append(field.getValue()).append("\r\n");
            }
        }
        // The closing delimiter ends with two extra dashes, and it is written even when every
        // value is null.
        body.append("--").append(boundary).append("--\r\n");
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new JSONObject(new String(response.data, StandardCharsets.UTF_8)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Malformed JSON or any other failure becomes a ParseError, which Volley routes to the
            // error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
