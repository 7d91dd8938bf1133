// Small working replacement of the in-house utility library: a BaseAdapter over a live list of
// rows (maps) that filters on one key, ignoring case.
package com.android.app.utilitypack.adapters;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class FilterableAdapter extends BaseAdapter implements Filterable {

    private final List<HashMap<String, String>> objects;
    private final String filterKey;
    /** Rows that pass the filter; null when no filter is set, so the live list shows. */
    private List<HashMap<String, String>> filtered;
    private Filter filter;

    public FilterableAdapter(Context context, List<HashMap<String, String>> objects, String hashMapKeyForFiltering) {
        this.objects = objects;
        this.filterKey = hashMapKeyForFiltering;
    }

    private List<HashMap<String, String>> rows() {
        return filtered != null ? filtered : objects;
    }

    @Override
    public int getCount() {
        return rows().size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return rows().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    if (constraint == null || constraint.toString().trim().length() == 0) {
                        return results;
                    }
                    String text = constraint.toString().trim().toLowerCase();
                    List<HashMap<String, String>> matches = new ArrayList<HashMap<String, String>>();
                    for (HashMap<String, String> row : new ArrayList<HashMap<String, String>>(objects)) {
                        String value = row.get(filterKey);
                        if (value != null && value.toLowerCase().contains(text)) {
                            matches.add(row);
                        }
                    }
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    filtered = (List<HashMap<String, String>>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
