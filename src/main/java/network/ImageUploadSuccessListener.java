/*
 * Adapts Volley's success callback to ImageUploadHandler.onUploaded, which stores the returned
 * image URL, clears the picked picture and refreshes the screen.
 */
package network;

import com.android.volley.Response;

import org.json.JSONObject;

import listeners.ImageUploadHandler;

/** Hands a profile image upload's answer to the handler. */
public class ImageUploadSuccessListener implements Response.Listener<JSONObject> {
    private final ImageUploadHandler handler;

    public ImageUploadSuccessListener(ImageUploadHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(JSONObject response) {
        handler.onUploaded(response);
    }
}
