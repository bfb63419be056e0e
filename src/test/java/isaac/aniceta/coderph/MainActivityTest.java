/*
 * Runs MainActivity under Robolectric. It checks that a first launch opens on Direct, and that
 * tapping a type checks only that button, stores its view id under "VPNType" and updates the
 * label. It then checks that a freshly built activity restores the last tapped type.
 */
package isaac.aniceta.coderph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensOnStoredTypeAndStoresTheTappedOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.directButton.isChecked());
        assertEquals("DIRECT", activity.vpnTypeText.getText().toString());

        activity.sslButton.performClick();
        assertFalse(activity.directButton.isChecked());
        // Resource ids are never 0, so this passes only if the tap actually wrote a value.
        assertEquals(R.id.sslButton, activity.preferences.getInt("VPNType", 0));
        assertEquals("SSL/TLS", activity.vpnTypeText.getText().toString());

        activity.injectButton.performClick();
        assertFalse(activity.sslButton.isChecked());
        assertEquals("INJECT", activity.vpnTypeText.getText().toString());

        // getPreferences is keyed by the activity class, so this second MainActivity reads what
        // the first one wrote and must open on Inject, the last tap.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(reopened.injectButton.isChecked());
        assertEquals(R.id.injectButton, reopened.vpnTypeGroup.getCheckedItemId());
        assertEquals("INJECT", reopened.vpnTypeText.getText().toString());
    }
}
