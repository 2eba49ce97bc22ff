/*
 * Shows each ISO code as its country name in a padded TextView built in code, with no layout file.
 * When a row is tapped, its code and name go to the listener given through setCountryListener.
 */
package adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import listeners.CountrySelectListener;

/** One row per ISO country code, showing the country's name; a tap hands it to the listener. */
public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.Row> {
    private final String[] isoCodes;
    /**
     * Set this before the first tap, because the click handler calls it with no null check.
     */
    private CountrySelectListener countryListener;

    public CountryListAdapter(String[] isoCodes) {
        this.isoCodes = isoCodes;
    }

    public void setCountryListener(CountrySelectListener countryListener) {
        this.countryListener = countryListener;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Converts 16 dp to pixels, so a screen with density 2.0 gets 32 px of padding.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Row(view);
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        String iso = isoCodes[position];
        // A Locale with an empty language and only the country code gives the country's name in
        // the device language, such as "IN" showing as India in English.
        String name = new Locale("", iso).getDisplayCountry();
        row.name.setText(name);
        row.name.setOnClickListener(v -> countryListener.onCountrySelected(iso, name));
    }

    @Override
    public int getItemCount() {
        return isoCodes.length;
    }

    public static class Row extends RecyclerView.ViewHolder {
        final TextView name;

        Row(TextView view) {
            super(view);
            name = view;
        }
    }
}
