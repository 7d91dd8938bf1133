/*
 * Checks where a launcher start lands, depending on the login state stored in SharedPref before
 * Device.start runs. A fresh install must open the login hub. A stored login must open the tab bar
 * on Lounge, and tapping each tab label must put that tab's first screen in front.
 */
package com.elrator.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.TabActivity;

import com.elrator.app.strainlibrary.ShowStrainLibraryList;
import com.elrator.app.tabbar.TabHomeActivity;
import com.elrator.app.tabs.lounge.LoungeAllActivity;
import com.elrator.app.tabs.menu.MenuAllActivity;
import com.elrator.app.utils.SharedPref;
import com.elrator.stubs.device.Device;
import com.elrator.stubs.device.DeviceTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The start from the launcher. */
public class StartTest extends DeviceTest {

    @Test
    public void freshInstallOpensTheLoginHub() {
        // Nothing is stored yet, so the app starts as it would after a fresh install.
        Device device = Device.start();

        assertEquals(HomeWithLoginActivity.class, device.top().getClass());
        // view returns null for a view that is not shown, so these checks prove that both hub
        // buttons are actually on screen.
        assertNotNull(device.view("hubLoginBtn"));
        assertNotNull(device.view("hubSkipBtn"));
    }

    @Test
    public void loggedInOpensTheLoungeTabAndEachTabStartsItsFirstScreen() {
        // The state that LoginActivity saves after a successful login (the seeded member 101).
        HashMap<String, String> user = new HashMap<String, String>();
        user.put("UserName", "queencitygreen");
        user.put("Password", "greenleaf1");
        user.put("UserId", "101");
        user.put("userType", "2");
        // Both calls must come before Device.start, because the app reads the login state when it
        // is launched.
        SharedPref.saveUserDetailsInSP(RuntimeEnvironment.getApplication(), user);
        SharedPref.setLoginState(RuntimeEnvironment.getApplication(), true);

        Device device = Device.start();

        assertEquals(TabHomeActivity.class, device.top().getClass());
        // Index 1 is the Lounge tab, which a logged-in start selects first.
        assertEquals(1, ((TabActivity) device.top()).getTabHost().getCurrentTab());
        // current() follows the TabActivity down to its embedded activity, which is the screen the
        // user actually sees.
        assertTrue(device.current() instanceof LoungeAllActivity);

        Object[][] tabs = {{"My Elrator", NewMyElratorActivity.class}, {"Dispensary", MenuAllActivity.class},
                {"Strain Librar", ShowStrainLibraryList.class}, {"More", MoreActivity.class},
                {"Lounge", LoungeAllActivity.class}};
        // tapText also matches a tab indicator by its tab spec's tag. The list ends on Lounge, so
        // the last tap returns to the starting tab. Each assertion message carries the label, so a
        // failure names the tab.
        for (Object[] tab : tabs) {
            device.tapText((String) tab[0]);
            assertEquals((String) tab[0], tab[1], device.current().getClass());
        }
    }
}
