/*
 * Callback for passing on an activity result's codes and data.
 */
package com.elrator.app;

import android.content.Intent;

public interface onActivityResultInterface {

    public void onActivtyResultInterface(int requestCode, int resultCode, Intent data);
}
