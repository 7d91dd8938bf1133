// Small working replacement of the in-house utility library: answer of a two-button dialog.
package com.android.app.utilitypack.utils;

import android.app.Activity;

public interface DialogResponseInterface {

    void doOnPositiveBtnClick(Activity activity);

    void doOnNegativeBtnClick(Activity activity);
}
