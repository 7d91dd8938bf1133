// Small working replacement of the MultiSelectSpinner library: a Spinner whose click opens a
// multi-choice list and which shows the chosen items joined by ", ".
package com.multiselectspinner.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

public class MultiSelectSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    private final ArrayAdapter<String> adapter;
    private String[] items = new String[0];
    private boolean[] selection = new boolean[0];

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        setAdapter(adapter);
    }

    @Override
    public boolean performClick() {
        Context context = getContext();
        // A child activity of a tab group cannot own a dialog window; its parent can.
        if (context instanceof Activity && ((Activity) context).getParent() != null) {
            context = ((Activity) context).getParent();
        }
        new AlertDialog.Builder(context).setMultiChoiceItems(items, selection, this)
                .setPositiveButton(android.R.string.ok, null).show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selection[which] = isChecked;
        refresh();
    }

    public void setItems(String[] items) {
        this.items = items;
        selection = new boolean[items.length];
        refresh();
    }

    /** Selects exactly the items whose text is in selectedItems. */
    public void setSelection(List<String> selectedItems) {
        for (int i = 0; i < items.length; i++) {
            selection[i] = selectedItems.contains(items[i]);
        }
        refresh();
    }

    public String buildSelectedItemString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (selection[i]) {
                sb.append(sb.length() > 0 ? ", " : "").append(items[i]);
            }
        }
        return sb.toString();
    }

    private void refresh() {
        adapter.clear();
        adapter.add(buildSelectedItemString());
    }
}
