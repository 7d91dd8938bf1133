// Stand-in for the Facebook SDK 4.x (ShareDialog): sharing answers as cancelled; nothing is shown or posted.
package com.facebook.share.widget;

import android.app.Activity;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public ShareDialog(Activity activity) {
    }

    public static void show(Activity activity, ShareLinkContent shareContent) {
    }
}
