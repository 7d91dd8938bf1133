/*
 * Shows a list of strains similar to a species and up to five effects that the chart screen passes
 * in as intent extras. onCreate reads those extras and shows a progress overlay in place of the
 * list. onStart clears any old rows and calls getStrainNameList, which POSTs the values as JSON
 * through the app's request queue. On reply, it parses the "strainList" array with Gson into the
 * shared ArrayList and attaches a new adapter. The adapter draws each row's name and species
 * badge, and tapping a name resolves a user id and location, then opens the dispensary list as a
 * child of the tab-group parent.
 */
package com.elrator.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.lib.fontify.TextView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elrator.app.dto.StrainListDto;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.utils.SharedPref;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrainListActivity extends Activity {
    ListView strainListView;
    ArrayList<StrainListDto> strainListDtoArrayList = new ArrayList<StrainListDto>();
    StrainListAdapter strainListAdapter;
    /**
     * Both values are read once in onCreate, so getView can choose between setBackground and
     * setBackgroundDrawable for the species badge.
     */
    int runtimeOSBuildSDKversion, iceCreamSandwichMr1Sdk;

    FrameLayout progressBarFL;
    RelativeLayout headerLayout;
    TextView headerTitleTV;

    /**
     * These are set only when the launching intent's "fromWhere" extra equals "ChartActivity";
     * otherwise they stay null when the request body is built.
     */
    String species, effect1, effect2, effect3, effect4, effect5;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        runtimeOSBuildSDKversion = Build.VERSION.SDK_INT;
        iceCreamSandwichMr1Sdk = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;

        setContentView(R.layout.layout_listview);
        headerLayout = (RelativeLayout) findViewById(R.id.list_view_header);
        headerTitleTV = (TextView) findViewById(R.id.list_view_header_title);

        headerTitleTV.setText(getResources().getString(R.string.titleStrains));
        headerLayout.setVisibility(View.VISIBLE);


        strainListView = (ListView) findViewById(R.id.listView);
        strainListView.setDividerHeight(0);

        progressBarFL = (FrameLayout) findViewById(R.id.layout_list_view_FL);

        // The list stays hidden behind the progress overlay until the response listener or the
        // error listener swaps the two visibilities.
        strainListView.setVisibility(View.GONE);
        progressBarFL.setVisibility(View.VISIBLE);


        Bundle bundle = getIntent().getExtras();
        Logger.log(" StrainListActivity >>> bundle = ", String.valueOf(bundle));

        if (bundle != null) {
            // The containsKey test comes first, so equals is not called on the result of getString
            // for an extra that is absent.
            if (bundle.containsKey("fromWhere") && bundle.getString("fromWhere").equals("ChartActivity")) {
                species = bundle.getString("species");
                effect1 = bundle.getString("effect1");
                effect2 = bundle.getString("effect2");
                effect3 = bundle.getString("effect3");
                effect4 = bundle.getString("effect4");
                effect5 = bundle.getString("effect5");
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // On a return to this screen, the old rows are dropped and the adapter is told, so the
        // ListView does not keep showing them while the new request is pending.
        if (strainListAdapter != null) {
            strainListDtoArrayList.clear();
            strainListAdapter.notifyDataSetChanged();
        }

        getStrainNameList();

    }

    public void getStrainNameList() {
        // This also clears the rows when the method is called directly rather than from onStart;
        // the response then fills them from empty.
        strainListDtoArrayList.clear();
        final String getStrainListJsonObjReqTag = "getStrainListJsonObjReqTag";
        String url = "https://www.strainapp.example/production/api1.5/api.php?rquest=findSimilarStrain";
        Logger.log("Request URL = ", url);

        JSONObject postParameterJsonObject = new JSONObject();
        JSONArray postParameterJsonArray = new JSONArray();

        try {
            postParameterJsonObject.put("speciesName", species);
            // The array is attached before it is filled. The object holds this same JSONArray, so
            // the body still ends up as {"speciesName": species, "effect": [effect1, ...,
            // effect5]}.
            postParameterJsonObject.put("effect", postParameterJsonArray);
            // Each put uses a fixed index from 0 to 4, so the effect order in the body matches
            // effect1 through effect5.
            postParameterJsonArray.put(0, effect1);
            postParameterJsonArray.put(1, effect2);
            postParameterJsonArray.put(2, effect3);
            postParameterJsonArray.put(3, effect4);
            postParameterJsonArray.put(4, effect5);

        } catch (Exception e) {
            // The exception is only logged, and the request is still sent with whatever was put
            // before the failure.
            Logger.log("Exception in creating request json object = ", e.toString());
        }

        Logger.log("request parameter json object = ", postParameterJsonObject.toString());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.POST,
                url,
                postParameterJsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new Gson();

                        try {
                            Logger.log("response = ", response.toString());

                            // If "success" is missing, control jumps to the outer catch, which
                            // only logs, so neither visibility switch below runs.
                            String status = response.getString("success");
                            String msg = null;
                            // "msg" is optional: its absence is swallowed and msg stays null, so
                            // no toast is shown.
                            try {
                                msg = response.getString("msg");
                            } catch (JSONException e) {

                            }
                            if (msg != null && !msg.equalsIgnoreCase("")) {
                                Toast.makeText(getParent(), msg, Toast.LENGTH_SHORT).show();
                            }

                            // Rows are filled only for status "1". Any other status removes the
                            // progress overlay and shows the list as it is.
                            if (status.equals("1")) {
                                JSONArray strainNameJsonArray = response.getJSONArray("strainList");

                                for (int i = 0; i < strainNameJsonArray.length(); i++) {

                                    // Each array element is turned back into a JSON string and
                                    // mapped by Gson onto StrainListDto.
                                    StrainListDto strainListDto = gson.fromJson(strainNameJsonArray.get(i).toString(), StrainListDto.class);
                                    strainListDtoArrayList.add(strainListDto);

                                }
                                // A status of "1" with an empty strainList shows the no-strain
                                // toast, and the empty list is still made visible below.
                                if (strainListDtoArrayList.size() == 0) {
                                    String message = getResources().getString(R.string.no_strain_found);
                                    Toast.makeText(StrainListActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                                // A new adapter is built on each response, and it reads the
                                // activity's shared ArrayList directly.
                                strainListAdapter = new StrainListAdapter();
                                strainListView.setAdapter(strainListAdapter);
                                strainListAdapter.notifyDataSetChanged();

                                progressBarFL.setVisibility(View.GONE);
                                strainListView.setVisibility(View.VISIBLE);
                            } else {
                                progressBarFL.setVisibility(View.GONE);
                                strainListView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            Logger.log("Exception ", "Exception = " + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error, the list is shown with no rows, because it was
                // cleared before the request and only the response listener adds to it.
                progressBarFL.setVisibility(View.GONE);
                strainListView.setVisibility(View.VISIBLE);
                error.printStackTrace();

            }
        });

        // The tag identifies this request in the app's queue; the listeners above run later, once
        // Volley delivers the reply.
        ElraTorApp.getInstance().addToRequestQueue(jsonObjReq, getStrainListJsonObjReqTag);
    }

    /**
     * Adapts strainListDtoArrayList by position; getCount reads its size live, so any change to
     * the list must be followed by notifyDataSetChanged.
     */
    class StrainListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return strainListDtoArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // A row's position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            LayoutInflater inflater = getLayoutInflater();

            // A new row is inflated and its holder built once; recycled rows get their holder back
            // from the view tag.
            if (view == null) {
                view = inflater.inflate(R.layout.layout_strainlib_list_row, null, false);

                holder = new ViewHolder();

                holder.speciesTv = (TextView) view.findViewById(R.id.speciesTv);
                holder.strainNameTv = (TextView) view.findViewById(R.id.strainNameTv);
                holder.reviewsCountTv = (TextView) view.findViewById(R.id.reviewsCountTv);
                // The badge's default background and text are captured from the freshly inflated
                // row before any species styling, so later binds can restore them.
                holder.defaultSpeciesBg = holder.speciesTv.getBackground();
                holder.defaultSpeciesText = holder.speciesTv.getText();

                // The review count is hidden only when a row is inflated; recycled rows stay
                // hidden because nothing here shows it again.
                holder.reviewsCountTv.setVisibility(View.GONE);
                holder.strainNameTv.setText(strainListDtoArrayList.get(position).getStrainName());

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
                holder.strainNameTv.setText(strainListDtoArrayList.get(position).getStrainName());
            }

            // Map the species name to a coloured badge and its short code
            holder.speciesTv.setBackgroundDrawable(holder.defaultSpeciesBg);
            // Together with the background reset above, this clears a recycled row's earlier
            // badge, so a row whose species matches nothing does not show the previous row's
            // badge.
            holder.speciesTv.setText(holder.defaultSpeciesText);
            String speciesType = strainListDtoArrayList.get(position).getSpeciesName();
            // A null species, an empty one or a single space skips all styling and keeps the
            // defaults. Matching is case-insensitive but otherwise exact, so "hybrid" hits the
            // Hybrid branch while "Hybrid-Indica" without spaces falls to the final else.
            if (speciesType != null) {
                if (speciesType.equalsIgnoreCase("Indica")) {

                    // ICE_CREAM_SANDWICH_MR1 is API 15, so a device on SDK 16 or later takes
                    // setBackground and older ones use setBackgroundDrawable.
                    if (runtimeOSBuildSDKversion > iceCreamSandwichMr1Sdk) {
                        holder.speciesTv.setBackground(getResources()
                                .getDrawable(R.drawable.blue_circle));

                    } else {
                        holder.speciesTv.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.blue_circle));

                    }
                    // Pure types get one-colour circles: Indica blue "i", Sativa yellow "s" and
                    // Hybrid green "h".
                    holder.speciesTv.setText("i");

                } else if (speciesType.equalsIgnoreCase("Sativa")) {

                    if (runtimeOSBuildSDKversion > iceCreamSandwichMr1Sdk) {
                        holder.speciesTv.setBackground(getResources()
                                .getDrawable(R.drawable.yellow_circle));
                    } else {
                        holder.speciesTv.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.yellow_circle));
                    }
                    holder.speciesTv.setText("s");

                } else if (speciesType.equalsIgnoreCase("Hybrid")) {

                    if (runtimeOSBuildSDKversion > iceCreamSandwichMr1Sdk) {
                        holder.speciesTv.setBackground(getResources()
                                .getDrawable(R.drawable.green_circle));
                    } else {
                        holder.speciesTv.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.green_circle));
                    }
                    holder.speciesTv.setText("h");

                } else if (speciesType.equalsIgnoreCase("Hybrid - Indica")) {

                    if (runtimeOSBuildSDKversion > iceCreamSandwichMr1Sdk) {
                        holder.speciesTv.setBackground(getResources()
                                .getDrawable(R.drawable.green_blue_circle));
                    } else {
                        holder.speciesTv.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.green_blue_circle));
                    }
                    // "Hybrid - Indica", "Hybrid - Indica Dominate" and "Indica - dominant" all
                    // share the green-blue circle and "hi".
                    holder.speciesTv.setText("hi");

                } else if (speciesType.equalsIgnoreCase("Hybrid - Indica Dominate")) {
                    if (runtimeOSBuildSDKversion > iceCreamSandwichMr1Sdk) {
                        holder.speciesTv.setBackground(getResources()
                                .getDrawable(R.drawable.green_blue_circle));
                    } else {
                        holder.speciesTv.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.green_blue_circle));
                    }
                    holder.speciesTv.setText("hi");

                } else if (speciesType.equalsIgnoreCase("Hybrid - Sativa")) {

                    if (runtimeOSBuildSDKversion > iceCreamSandwichMr1Sdk) {
                        holder.speciesTv.setBackground(getResources()
                                .getDrawable(R.drawable.green_yellow_circle));
                    } else {
                        holder.speciesTv.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.green_yellow_circle));
                    }
                    // "Hybrid - Sativa" and "Hybrid - Sativa Dominate" share the green-yellow
                    // circle and "hs".
                    holder.speciesTv.setText("hs");

                } else if (speciesType.equalsIgnoreCase("Hybrid - Sativa Dominate")) {
                    if (runtimeOSBuildSDKversion > iceCreamSandwichMr1Sdk) {
                        holder.speciesTv.setBackground(getResources()
                                .getDrawable(R.drawable.green_yellow_circle));
                    } else {
                        holder.speciesTv.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.green_yellow_circle));
                    }
                    holder.speciesTv.setText("hs");

                } else if (speciesType.equalsIgnoreCase("Indica - dominant")) {

                    if (runtimeOSBuildSDKversion > iceCreamSandwichMr1Sdk) {
                        holder.speciesTv.setBackground(getResources()
                                .getDrawable(R.drawable.green_blue_circle));
                    } else {
                        holder.speciesTv.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.green_blue_circle));
                    }

                    holder.speciesTv.setText("hi");
                } else if (speciesType.equalsIgnoreCase("")
                        || speciesType.equalsIgnoreCase(" ")) {

                } else if (speciesType.equalsIgnoreCase("Hyrbrid")) {

                    // "Hyrbrid" gets the same green circle and "h" as Hybrid.
                    if (runtimeOSBuildSDKversion > iceCreamSandwichMr1Sdk) {
                        holder.speciesTv.setBackground(getResources()
                                .getDrawable(R.drawable.green_circle));
                    } else {
                        holder.speciesTv.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.green_circle));
                    }
                    holder.speciesTv.setText("h");

                } else {
                    // Species values not matched above are only logged, and their badge keeps the
                    // row's default look.
                    Logger.log("Strain Name = ", strainListDtoArrayList.get(position) + ", Species Type = " + speciesType);
                }
            }

            // The listener is set again on every bind and reads the name from the holder when
            // clicked, so a recycled row opens the strain it currently shows.
            holder.strainNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onStrainNameClick(holder.strainNameTv.getText().toString());
                }
            });

            return view;
        }

    }

    /**
     * Caches a row's views, plus the badge defaults captured at inflation, in the view tag.
     */
    static class ViewHolder {
        TextView speciesTv, strainNameTv, reviewsCountTv;
        Drawable defaultSpeciesBg;
        CharSequence defaultSpeciesText;
    }


    private void onStrainNameClick(String strainName) {
        // The user id comes from shared preferences through the parent's context, so this screen
        // must be hosted by a parent activity. An empty id shows the login alert, and the code
        // below still runs and passes that id along.
        userId = SharedPref.getUserDetailsFromSP(getParent().getApplicationContext()).get("UserId");
        if (TextUtils.isEmpty(userId)) {
            ElraTorApp.UserLoginAlert(StrainListActivity.this, "Please register to start your Strain Journal.");
        }

        Location location = ((ElraTorApp) getApplication()).getCurrentLocation();

        double latitude;
        double longitude;
        // The live location is preferred. Without it, the last stored pair is used, with index 0
        // as latitude and index 1 as longitude, each widened from float to double.
        if (location == null) {
            float[] latLngsFromSP = SharedPref.getLatLngFromShared(getApplication().getApplicationContext());
            latitude = latLngsFromSP[0];
            longitude = latLngsFromSP[1];

        } else {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        // The target is started through the TabGroupActivity parent so that it stays inside the
        // current tab; the cast needs the parent to be that type.
        Intent intent = new Intent(StrainListActivity.this, FoundDispensaryListActivity.class);

        intent.putExtra("fromWhere", "NeverTriedItemClick");
        intent.putExtra("strainName", strainName);
        intent.putExtra("UserId", userId);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("urlKey", "rquest=neverTriedStrainDisp");
        ((TabGroupActivity) StrainListActivity.this.getParent()).startChildActivity("FoundDispensaryListActivity", intent);

    }

}
