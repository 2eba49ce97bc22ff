package handlers;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The digicase groups could not be loaded: the listing stays as it was. */
public class TitleInfoErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.w("TitleInfo", "title info failed", error);
    }
}
