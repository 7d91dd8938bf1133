/*
 * Declares a callback that receives an activity result's request code and data intent.
 */
package com.elrator.app.commontasks;

import android.content.Intent;

public interface onActivityResultInterface {
    void activityResult(int requestcode, Intent dataIntent);
}
