/*
 * An Activity subclass whose only state is a GPUImage filter passed to its constructor.
 */
package pl.peldavio.dgcam;

import android.app.Activity;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class MyGLSurfaceView extends Activity {

	private GPUImageFilter mFilter;

	public MyGLSurfaceView(GPUImageFilter mFilter) {
		this.mFilter = mFilter;
	}
}
