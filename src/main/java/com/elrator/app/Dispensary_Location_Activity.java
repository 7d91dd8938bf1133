/*
 * Reads a dispensary's coordinates, name and address from the launching intent and shows them in
 * three text views. The map button builds a geo: URI from the same values and opens it with
 * ACTION_VIEW.
 */
package com.elrator.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Where a dispensary is (extras "lat", "long", "address", "DispensaryName"); the map button hands
 * the place to the device's map app.
 */
public class Dispensary_Location_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dispensary_location);
        Intent intent = getIntent();
        // A missing "lat" or "long" extra defaults to 0, which shows as "0.0".
        final double lat = intent.getDoubleExtra("lat", 0);
        final double lng = intent.getDoubleExtra("long", 0);
        final String name = intent.getStringExtra("DispensaryName");
        ((TextView) findViewById(R.id.locationNameTv)).setText(name);
        ((TextView) findViewById(R.id.locationAddressTv)).setText(intent.getStringExtra("address"));
        ((TextView) findViewById(R.id.locationLatLngTv)).setText(lat + ", " + lng);
        findViewById(R.id.locationMapBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.encode escapes spaces and parentheses in the name so they cannot break the
                // label. For example, 34.05, -118.24 and "My Shop" give
                // geo:34.05,-118.24?q=34.05,-118.24(My%20Shop).
                Uri geo = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(name) + ")");
                startActivity(new Intent(Intent.ACTION_VIEW, geo));
            }
        });
    }
}
