/*
 * Backs a list of strain records, each a SearchHashMap of string fields, showing one row per
 * record with its name, species badge and review count, and supplying a text filter and an A–Z
 * fast-scroll index. mObjects is the list on screen. The first filter run snapshots it into
 * mOriginalValues, and from then on add, insert, remove and clear edit that master copy, while the
 * displayed list changes only when publishResults swaps in a new filter result. The mLock monitor
 * guards the master copy because filtering runs off the UI thread.
 */
package com.elrator.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import com.android.app.utilitypack.utils.StringMatcher;
import com.android.lib.fontify.TextView;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.strainlibrary.SearchHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("rawtypes")
public class StrainLibArrayAdapter extends BaseAdapter implements Filterable, SectionIndexer {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Runtime SDK level and the fixed level 15; rows use setBackground only above 15, since that
     * method first exists at API 16.
     */
    int runtimeOSBuildSDKversion, IceCreamBuildSDKversionMR1;
    /**
     * Starts as the caller's own list, not a copy, so add or insert before any filtering changes
     * the caller's list too.
     */
    private List<SearchHashMap<String, String>> mObjects;
    private final Object mLock = new Object();
    private boolean mNotifyOnChange = true;
    private ArrayFilter mFilter;
    /**
     * Stays null until performFiltering first runs; its nullness decides whether the mutators edit
     * the displayed list or this master copy.
     */
    private ArrayList<SearchHashMap<String, String>> mOriginalValues;
    /**
     * Section index 0 is '#', covering names that start with a digit; indexes 1 to 26 are the
     * letters.
     */
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public StrainLibArrayAdapter(Context context, List<SearchHashMap<String, String>> objects) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mObjects = objects;
        runtimeOSBuildSDKversion = Build.VERSION.SDK_INT;
        IceCreamBuildSDKversionMR1 = 15;
    }

    /**
     * Once a filter has run, the record goes only into the master copy, so it is not shown until
     * the next filter pass even though a notification fires.
     */
    public void add(SearchHashMap<String, String> object) {
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.add(object);
                if (mNotifyOnChange)
                    notifyDataSetChanged();
            }
        } else {
            mObjects.add(object);
            if (mNotifyOnChange)
                notifyDataSetChanged();
        }
    }

    public void insert(SearchHashMap<String, String> object, int index) {
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.add(index, object);
                if (mNotifyOnChange)
                    notifyDataSetChanged();
            }
        } else {
            mObjects.add(index, object);
            if (mNotifyOnChange)
                notifyDataSetChanged();
        }
    }

    /**
     * Unlike add and insert, the notification here is sent outside the lock.
     */
    public void remove(SearchHashMap<String, String> object) {
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.remove(object);
            }
        } else {
            mObjects.remove(object);
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    public void clear() {
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.clear();
            }
        } else {
            mObjects.clear();
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void sort(Comparator<? super SearchHashMap<String, String>> comparator) {
        // Sorts only the displayed list; after filtering, the master copy keeps its old order, so
        // the next filter pass undoes the sort.
        Collections.sort(mObjects, comparator);
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Re-arms automatic notification, so setNotifyOnChange(false) lasts only until the next
        // notifyDataSetChanged call, including the one publishResults makes.
        mNotifyOnChange = true;
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public SearchHashMap<String, String> getItem(int position) {
        return mObjects.get(position);
    }

    public int getPosition(SearchHashMap<String, String> item) {
        return mObjects.indexOf(item);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and so change whenever filtering changes the displayed list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHashMap<String, String> libMap = mObjects.get(position);
        // A fresh row is inflated on every call; convertView is not used.
        View view = mInflater.inflate(R.layout.layout_strainlib_list_row, null);
        TextView strainNameTv = (TextView) view.findViewById(R.id.strainNameTv);
        TextView speciesTv = (TextView) view.findViewById(R.id.speciesTv);
        TextView reviewsCountTv = (TextView) view.findViewById(R.id.reviewsCountTv);

        strainNameTv.setText(libMap.get("strain_name"));
        // Each record must carry a non-null species value, because the first comparison below
        // calls a method on it.
        String speciesTypeString =libMap.get("species");

        String reviewsCount;
        // Known species labels map to a short code and a coloured circle: single types get one
        // colour, and the hybrid-leaning labels get a two-tone circle. Empty, blank or unmatched
        // labels leave the badge as inflated and only log the strain.
        if(speciesTypeString.equalsIgnoreCase("Indica")){
            if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                speciesTv.setBackground(getContext().getResources().getDrawable(R.drawable.blue_circle));
            } else {
                speciesTv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.blue_circle));
            }
            speciesTv.setText("i");
        }else if(speciesTypeString.equalsIgnoreCase("Sativa")){
            if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                speciesTv.setBackground(getContext().getResources().getDrawable(R.drawable.yellow_circle));
            } else {
                speciesTv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.yellow_circle));
            }
            speciesTv.setText("s");
        }else if(speciesTypeString.equalsIgnoreCase("Hybrid")){
            if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                speciesTv.setBackground(getContext().getResources().getDrawable(R.drawable.green_circle));
            } else {
                speciesTv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.green_circle));
            }
            speciesTv.setText("h");
        }else if(speciesTypeString.equalsIgnoreCase("Hybrid - Indica")){
            if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                speciesTv.setBackground(getContext().getResources().getDrawable(R.drawable.green_blue_circle));
            } else {
                speciesTv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.green_blue_circle));
            }
            speciesTv.setText("hi");
        }else if(speciesTypeString.equalsIgnoreCase("Hybrid - Indica Dominate")){
            if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                speciesTv.setBackground(getContext().getResources().getDrawable(R.drawable.green_blue_circle));
            } else {
                speciesTv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.green_blue_circle));
            }
            speciesTv.setText("hi");
        }else if(speciesTypeString.equalsIgnoreCase("Hybrid - Sativa")){
            if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                speciesTv.setBackground(getContext().getResources().getDrawable(R.drawable.green_yellow_circle));
            } else {
                speciesTv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.green_yellow_circle));
            }
            speciesTv.setText("hs");
        }else if(speciesTypeString.equalsIgnoreCase("Hybrid - Sativa Dominate")){
            if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                speciesTv.setBackground(getContext().getResources().getDrawable(R.drawable.green_yellow_circle));
            } else {
                speciesTv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.green_yellow_circle));
            }
            speciesTv.setText("hs");
        }else if(speciesTypeString.equalsIgnoreCase("Indica - dominant")){
            if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                speciesTv.setBackground(getContext().getResources().getDrawable(R.drawable.green_blue_circle));
            } else {
                speciesTv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.green_blue_circle));
            }
            speciesTv.setText("hi");
            // This label is drawn like the other indica-leaning hybrids and is also logged.
            Logger.log("Strain Name = ",libMap.get("strain_name")+", Species Type = "+speciesTypeString);
        }else if(speciesTypeString.equalsIgnoreCase("")||speciesTypeString.equalsIgnoreCase(" ")){
            Logger.log("Strain Name = ",libMap.get("strain_name")+", Species Type = "+speciesTypeString);
        }else if(speciesTypeString.equalsIgnoreCase("Hyrbrid")){
            Logger.log("Strain Name = ",libMap.get("strain_name")+", Species Type = "+speciesTypeString);
            if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                speciesTv.setBackground(getContext().getResources().getDrawable(R.drawable.green_circle));
            } else {
                speciesTv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.green_circle));
                }
            speciesTv.setText("h");

        }else{
            Logger.log("Strain Name = ",libMap.get("strain_name")+", Species Type = "+speciesTypeString);
        }

        reviewsCount = libMap.get("reviewCount");
        // String concatenation turns a missing count into "Reviews[null]".
        reviewsCountTv.setText("Reviews[" + reviewsCount + "]");
        // The tag holds this row's position in the displayed list at the time it was built.
        view.setTag(position);
        return view;
    }

    /**
     * Returns 3 when there is no slash, 1 for indica-then-sativa, 2 for sativa-then-indica and 0
     * otherwise. Example: "Hybrid Indica/Sativa" becomes " Indica" and "Sativa", which gives 1. A
     * slash needs text after it, because split drops trailing empty strings and temp[1] is always
     * read.
     */
    public int parseSpeciesType(String speciesTypeString) {
        int speciesType;
        if (speciesTypeString.contains("/")) {
            String temp[] = speciesTypeString.split("/");

            if (temp[0].contains("Hybrid")) {
                temp[0] = temp[0].replace("Hybrid", "");
            }
            if (temp[0].contains("Indica") && temp[1].contains("Sativa")) {
                speciesType = 1;
            } else if (temp[0].contains("Sativa") && temp[1].contains("Indica")) {
                speciesType = 2;
            } else if ((temp[0].contains("i") || temp[0].contains("I")) && (temp[1].contains("s") || temp[1].contains("S"))) {
                speciesType = 1;
            } else if ((temp[0].contains("s") || temp[0].contains("S")) && (temp[1].contains("i") || temp[1].contains("I"))) {
                speciesType = 2;
            } else {
                speciesType = 0;
            }
        } else {
            speciesType = 3;
        }

        return speciesType;
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created lazily and reused for every query.
        if (mFilter == null)
            mFilter = new ArrayFilter();
        return mFilter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so only
     * publishResults touches mObjects directly.
     */
    private class ArrayFilter extends Filter {
        @SuppressLint("DefaultLocale")
        @Override
        protected Filter.FilterResults performFiltering(CharSequence prefix) {
            Filter.FilterResults results = new Filter.FilterResults();

            // The snapshot is taken once, from whatever is displayed at that moment, and is reused
            // by every later query.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<SearchHashMap<String, String>>(mObjects);
                }
            }

            // An empty or null query returns a copy of the full master list, which restores
            // everything.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<SearchHashMap<String, String>> list = new ArrayList<SearchHashMap<String, String>>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<SearchHashMap<String, String>> values;
                synchronized (mLock) {
                    values = new ArrayList<SearchHashMap<String, String>>(mOriginalValues);
                }
                int count = values.size();

                ArrayList<SearchHashMap<String, String>> newValues = new ArrayList<SearchHashMap<String, String>>(count);

                // First pass matches on the start of the strain name only. For example, "blue"
                // keeps "Blue Dream" but not "True Blue".
                for (int i = 0; i < count; i++) {
                    SearchHashMap<String, String> value = values.get(i);
                    String allStringValues = value.getAllStrings();
                    String starinNameValue = value.getStrainName();
                    if (starinNameValue.toLowerCase().startsWith(prefixString.toLowerCase())) {
                        newValues.add(value);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();

                // No strain name starts with the prefix: match it anywhere in the strain's strings
                if (results.count == 0) {
                    for (int i = 0; i < count; i++) {
                        SearchHashMap<String, String> value = values.get(i);
                        String allStringValues = value.getAllStrings();
                        String starinNameValue = value.getStrainName();
                        // The test is substring containment over every string value the record
                        // yields from getAllStrings.
                        if (allStringValues.toLowerCase().contains(prefixString.toLowerCase())) {
                            newValues.add(value);
                        }
                    }
                    // results.values already points at newValues, which was empty, so only the
                    // count has to be refreshed here.
                    results.count = newValues.size();
                }
            }

            return results;
        }

        @SuppressWarnings({"unchecked", "unchecked"})
        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // The filter result becomes the displayed list, so later clearList and sort calls act
            // on this list and not on the master copy.
            mObjects = (List) results.values;
            // A zero count invalidates the data set instead of sending a change notification.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    public void clearList() {
        // Empties only the displayed list, without the lock and without notifying; once filtering
        // has started, the master copy is untouched.
        mObjects.clear();

    }

    @Override
    public Object[] getSections() {
        // A new array of 27 one-character strings is built on every call.
        int mlen = mSections.length();
        String[] sections = new String[mlen];

        for (int i = 0; i < mSections.length(); i++) {
            sections[i] = String.valueOf(mSections.charAt(i));
        }

        return sections;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        // Searches from the requested section downwards and returns the first row whose strain
        // name's first character StringMatcher.match accepts for that section. If no row matches,
        // the previous section is tried, and 0 is returned when nothing matches. For example,
        // section 3 ('C') with no C names but some B names yields the first B row. Strain names
        // must be non-empty because charAt(0) is read.
        int mSize = mObjects.size();
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < mSize; j++) {
                if (i == 0) {
                    // Section 0 stands for '#', so the first character is tested against each
                    // digit from 0 to 9.
                    for (int k = 0; k <= 9; k++) {
                        String strainName = mObjects.get(j).get("strain_name");
                        if (StringMatcher.match(String.valueOf(strainName.charAt(0)), String.valueOf(k))) {
                            return j;
                        }
                    }
                } else {
                    String strainName = mObjects.get(j).get("strain_name");
                    if (StringMatcher.match(String.valueOf(strainName.charAt(0)), String.valueOf(mSections.charAt(i)))) {
                        return j;
                    }
                }

            }

        }
        return 0;
    }
}
