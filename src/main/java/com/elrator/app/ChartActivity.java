/*
 * Fetches the logged-in user's chart counts with one Volley POST when the screen is created, then
 * shows them as three expandable groups with every group opened. onCreate binds the views and
 * calls getChartData. The response listener hides the progress bar and calls showCharts only when
 * "success" is "1"; otherwise it shows the server's "msg" if there is one. showCharts uses Gson to
 * turn the three JSON arrays into typed lists, then builds a header list and a map keyed by those
 * same titles, which is what the adapter reads.
 */
package com.elrator.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elrator.app.adapters.ExpandableListAdapter;
import com.elrator.app.dto.ExperienceCount;
import com.elrator.app.dto.Journal;
import com.elrator.app.dto.MedicinalCount;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.URLS;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * My Elrator charts, a child of the tab group: the user's journal, experience and medicinal counts
 * as pie charts in three expandable groups. The adapter casts its context to this class and uses its
 * TabGroupActivity parent to open StrainListActivity.
 */
public class ChartActivity extends Activity {

    // The adapter counts children by these exact keys, so the header titles must stay equal to them.
    private static final String JOURNAL = "My Journal", EXPERIENCE = "Exprience", MEDICINAL = "Medicinal";

    /**
     * Gets its adapter only after a successful response, so it stays empty when the request or
     * parsing fails.
     */
    private ExpandableListView chartListView;
    /**
     * Both the success and the error listener hide it, so it disappears whatever the outcome.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chart);
        chartListView = (ExpandableListView) findViewById(R.id.chartExpandableListView);
        progressBar = (ProgressBar) findViewById(R.id.chartProgressBar);
        // The request runs asynchronously, so onCreate returns at once and the listeners fill the
        // list later.
        getChartData();
    }

    private void getChartData() {
        // The user id comes from the login details saved in shared preferences.
        String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
        String url = URLS.BASE_URL + URLS.CHART_DATA_API;
        JSONObject postParameterJsonObject = RequestParams.getExpAndMedJSON(userId);
        Logger.log("Request URL = ", url + " " + postParameterJsonObject);

        // POST with a JSON body; the two listeners below handle the parsed JSON reply and the
        // network failure.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, postParameterJsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        Logger.log("response = ", response.toString());
                        try {
                            // getString throws when "success" is absent, and that is caught below.
                            // Any value other than "1", such as "0", falls through to the message
                            // branch.
                            if (response.getString("success").equals("1")) {
                                showCharts(response);
                            } else if (!TextUtils.isEmpty(response.optString("msg"))) {
                                Toast.makeText(ChartActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // JSONExceptions from showCharts also end up here, so a malformed
                            // array leaves the list without an adapter.
                            Logger.printException(e);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        // A network error shows nothing to the user; only the stack trace is
                        // printed.
                        error.printStackTrace();
                    }
                });

        // The tag names the request in the shared queue, which ElraTorApp creates on first use.
        ElraTorApp.getInstance().addToRequestQueue(jsonObjReq, "getChartDataJsonObjReqTag");
    }

    /**
     * Journal is a list of two entries (Profile, then Species); ExperienceCount and MedicinalCount
     * hold one entry per species chart (Hybrid, Indica or Sativa).
     */
    private void showCharts(JSONObject response) throws JSONException {
        // Each array element is turned back into a JSON string and re-parsed by Gson into its DTO
        // class.
        Gson gson = new Gson();
        List<Journal> journalList = new ArrayList<Journal>();
        List<ExperienceCount> experienceList = new ArrayList<ExperienceCount>();
        List<MedicinalCount> medicinalList = new ArrayList<MedicinalCount>();
        // getJSONArray throws if any of the three keys is missing, so a partial response shows no
        // charts at all.
        JSONArray journalArray = response.getJSONArray("Journal");
        for (int i = 0; i < journalArray.length(); i++) {
            journalList.add(gson.fromJson(journalArray.get(i).toString(), Journal.class));
        }
        JSONArray experienceArray = response.getJSONArray("ExperienceCount");
        for (int i = 0; i < experienceArray.length(); i++) {
            experienceList.add(gson.fromJson(experienceArray.get(i).toString(), ExperienceCount.class));
        }
        JSONArray medicinalArray = response.getJSONArray("MedicinalCount");
        for (int i = 0; i < medicinalArray.length(); i++) {
            medicinalList.add(gson.fromJson(medicinalArray.get(i).toString(), MedicinalCount.class));
        }

        // The insertion order fixes the group order: journal at 0, experience at 1, medicinal at
        // 2.
        List<String> headers = new ArrayList<String>();
        headers.add(JOURNAL);
        headers.add(EXPERIENCE);
        headers.add(MEDICINAL);
        // Values are typed Object because the three lists hold different element types, so the
        // adapter has to cast by key.
        HashMap<String, Object> children = new HashMap<String, Object>();
        children.put(JOURNAL, journalList);
        children.put(EXPERIENCE, experienceList);
        children.put(MEDICINAL, medicinalList);

        // Passing this activity lets the adapter cast its context back to ChartActivity, as
        // described above.
        chartListView.setAdapter(new ExpandableListAdapter(this, headers, children));
        // Expands all three groups, so the charts show without any tapping.
        for (int i = 0; i < headers.size(); i++) {
            chartListView.expandGroup(i);
        }
    }
}
