// The host: runs the app in Robolectric as a phone would. Base of the tests and of the start: the
// Robolectric runner with the host's shadows, so that no test repeats the list.
package com.elrator.stubs.device;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Shadows.RealParentActivity.class, Shadows.RealActivityGroup.class, Shadows.RealTabActivity.class,
        Shadows.RealTabHost.class, Shadows.RealTabSpec.class, Shadows.NoSdkSandbox.class, Shadows.StartRecorder.class})
public abstract class DeviceTest {
}
