/*
 * Builds its grid in code, starts the shelf request in onCreateView and fills the grid when
 * CollectionRequest reports back through the CollectionListener methods. The success and error
 * paths both hide the host's progress_view and may write to its empty_text. Because findViewById
 * returns null for an id that is absent, the hosting activity's layout must contain both ids.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import content.TitlesAdapter;

import model.SessionManager;

import network.CollectionListener;
import network.CollectionRequest;

import org.json.JSONObject;

import res.BoolIds;
import res.ResIds;

/**
 * "My Purchases": a grid of the titles the user has bought (the shelf API's
 * {"status": true, "titles": [...]}), in the host's fragment_container; the host's progress_view
 * and empty_text tell that it is loading or has nothing to show.
 */
public class ShelfFragment extends Fragment implements CollectionListener {
    public GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gridView = new GridView(getActivity());
        // Three columns when the is_tablet resource is true, otherwise two.
        gridView.setNumColumns(getResources().getBoolean(BoolIds.is_tablet) ? 3 : 2);
        // The session key is read once, when the view is created, so the request carries the
        // session current at that moment.
        String url = "https://api.publisher.example/v2/user/shelf/titles/status/1/?session_key="
                + SessionManager.getSessionKey(getActivity());
        new CollectionRequest(getActivity(), this).load(url, "shelf.titles.volley.tag");
        return gridView;
    }

    @Override
    public void onJsonResponse(JSONObject response, String tag) {
        getActivity().findViewById(ResIds.progress_view).setVisibility(View.GONE);
        // TitlesAdapter.titles receives whatever optJSONArray returns, which is null when the
        // response has no titles array.
        TitlesAdapter adapter = new TitlesAdapter(getActivity(), TitlesAdapter.titles(response.optJSONArray("titles")));
        // An empty shelf still gets its adapter, so the grid stays blank and the empty text
        // explains why.
        if (adapter.getCount() == 0) {
            showText("No purchases");
        }
        gridView.setAdapter(adapter);
    }

    @Override
    public void onErrorResponse(VolleyError error, String tag) {
        getActivity().findViewById(ResIds.progress_view).setVisibility(View.GONE);
        showText("Unable to load");
    }

    /**
     * The view is looked up in the host activity on each call and is not held by the fragment.
     */
    private void showText(String text) {
        TextView emptyText = getActivity().findViewById(ResIds.empty_text);
        emptyText.setText(text);
        emptyText.setVisibility(View.VISIBLE);
    }
}
