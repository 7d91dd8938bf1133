package pl.peldavio.dgcam;

import android.app.Activity;
import android.os.Bundle;

import com.elrator.app.R;

/**
 * Opened from DgCamActivity.onResume when the device reports no camera feature.
 */
public class NoCamera extends Activity{

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_camera);
	}

}
