/*
 * Shows the titles of one collection in a grid. newInstance stores the collection id in the
 * arguments, onCreateView builds the titles URL from that id and asks CollectionLoader for the
 * JSON, and showTitles turns the response's data array into grid cells. A tap reads the title back
 * from the adapter and opens TitleDescriptionActivity with its title_id. The page's message view
 * appears on a load error or an empty list.
 */
package ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.wl.paidlib.activity.TitleDescriptionActivity;

import androidx.fragment.app.Fragment;

import network.CollectionLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import res.LayoutIds;
import res.ResIds;
import util.AppUtils;

/**
 * A home page: the titles of one collection in a grid; a tap opens the title's description.
 */
public class CollectionFragment extends Fragment implements AdapterView.OnItemClickListener {
    private GridView grid;
    private TextView message;

    /**
     * The id goes in the arguments bundle so it survives fragment re-creation; onCreateView reads
     * it with requireArguments, which throws if the fragment was built without this factory.
     */
    public static CollectionFragment newInstance(String collectionId) {
        Bundle args = new Bundle();
        args.putString("collection_id", collectionId);
        CollectionFragment fragment = new CollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.collectionPage, container, false);
        grid = view.findViewById(ResIds.pageGrid);
        message = view.findViewById(ResIds.pageMessage);
        grid.setOnItemClickListener(this);
        String url = "https://api.epaper-partner.example/v1/collection/titles/collection_id/"
                + requireArguments().getString("collection_id");
        // Both results arrive through callbacks after the view is returned, so grid and message
        // are already assigned when showTitles or showMessage runs.
        CollectionLoader.getInstance(requireContext()).load(url, this::showTitles,
                error -> showMessage("Unable to load titles"), true);
        return view;
    }

    private void showTitles(JSONObject response) {
        ArrayList<JSONObject> titles = new ArrayList<>();
        JSONArray data = response.optJSONArray("data");
        // The null check in the loop condition turns a missing data array into an empty list
        // instead of an exception.
        for (int i = 0; data != null && i < data.length(); i++) {
            titles.add(data.optJSONObject(i));
        }
        // An empty list still gets an adapter below, so the grid shows nothing and the message
        // says why.
        if (titles.isEmpty()) {
            showMessage("No titles");
        }
        grid.setAdapter(new ArrayAdapter<JSONObject>(grid.getContext(), LayoutIds.collectionCell, titles) {
            @Override
            public View getView(int position, View cell, ViewGroup parent) {
                // The cell is inflated only when the grid passes no recycled one to reuse.
                if (cell == null) {
                    cell = LayoutInflater.from(getContext()).inflate(LayoutIds.collectionCell, parent, false);
                }
                JSONObject title = getItem(position);
                ((TextView) cell.findViewById(ResIds.cellName)).setText(title.optString("title_name"));
                String cover = title.optString("thumbnail");
                // A cover that is null, empty or the text "null" is not loaded, and the cover view
                // is left untouched.
                if (AppUtils.isValid(cover)) {
                    AppUtils.loadImage(getContext(), cover, cell.findViewById(ResIds.cellCover), null);
                }
                return cell;
            }
        });
    }

    private void showMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items are the JSONObjects added in showTitles, so the cast holds; a
        // missing title_id reaches the extra as an empty string through optString.
        JSONObject title = (JSONObject) parent.getItemAtPosition(position);
        startActivity(new Intent(parent.getContext(), TitleDescriptionActivity.class)
                .putExtra("title_id", title.optString("title_id")));
    }
}
