package com.elrator.app.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner items shown in the given button layout, in the closed spinner and in its drop-down.
 * The callers' placeholder (the last item of some arrays) stays a choice: it is sent as "".
 */
public class SpinnerArrayAdapter extends ArrayAdapter<String> {

	public SpinnerArrayAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
		super(context, resource, textViewResourceId, objects);
	}
}
