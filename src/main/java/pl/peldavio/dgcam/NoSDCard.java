package pl.peldavio.dgcam;

import android.app.Activity;
import android.os.Bundle;

import com.elrator.app.R;

/**
 * Opened from DgCamActivity.onResume when the device has no storage for pictures.
 */
public class NoSDCard extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_sdcard);
    }
}
