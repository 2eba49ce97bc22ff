/*
 * Turns a Volley upload error into a message text and passes it to ImageUploadHandler.onFailed,
 * which closes the loading dialog.
 */
package network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import listeners.ImageUploadHandler;

/** Hands a failed profile image upload to the handler. */
public class ImageUploadErrorListener implements Response.ErrorListener {
    private final ImageUploadHandler handler;

    public ImageUploadErrorListener(ImageUploadHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Without a JSON error body the text is "Something went wrong".
        handler.onFailed(ProfileRequest.errorMessage(error));
    }
}
