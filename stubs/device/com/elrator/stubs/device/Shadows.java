// The host: runs the app in Robolectric as a phone would. Shadows that hand TabHost, TabActivity,
// ActivityGroup and an embedded activity's parent and finish back to the framework's own code (so tab
// content and LocalActivityManager children really start), and that tell the host what the app starts.
package com.elrator.stubs.device;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

public class Shadows {

    @Implements(Activity.class)
    public static class RealParentActivity extends ShadowActivity {
        @Implementation
        protected Activity getParent() {
            return ReflectionHelpers.getField(realActivity, "mParent");
        }

        /** An embedded activity asks its parent, as Activity.finish does; a task's activity is finished by the host. */
        @Implementation
        protected void finish() {
            Activity parent = getParent();
            if (parent != null) {
                parent.finishFromChild(realActivity);
            } else {
                super.finish();
            }
        }

        @Implementation
        protected void finishAffinity() {
            Device.finishAffinity.add(realActivity);
            super.finishAffinity();
        }
    }

    // Shadows declaring no methods of their own hand these classes back to the framework's code.
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends RealParentActivity {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /** Every activity start passes here: who asks (its token gets the result), for which embedded child. */
    @Implements(Instrumentation.class)
    public static class StartRecorder extends ShadowInstrumentation {
        static {
            Network.install(); // before the Application is created: the app's network is routed from its start
        }

        @Implementation
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token,
                Activity target, Intent intent, int requestCode, Bundle options) {
            // As the platform does before every start: a file Uri that leaves the app throws here on Android 7+.
            intent.migrateExtraStreamToClipData(who);
            intent.prepareToLeaveProcess(who);
            Device.started.add(new Device.Start(who, target, intent, requestCode));
            return super.execStartActivity(who, thread, token, target, intent, requestCode, options);
        }
    }
}
