/*
 * Exercises MRadioGroup directly, with buttons built in code rather than inflated. A direct child
 * and a button nested inside a LinearLayout both join the group. After onFinishInflate only the
 * last checked button stays checked. selectButton checks one button, or none when given null. A
 * hierarchy listener set by the caller still receives add and remove events while the group keeps
 * tracking checks.
 */
package isaac.aniceta.coderph.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import isaac.aniceta.coderph.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MRadioGroupTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets fresh views that
     * belong to no parent yet.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final MRadioGroup group = new MRadioGroup(context, null);
    private final RadioButton first = new RadioButton(context);
    private final RadioButton second = new RadioButton(context);
    private final RadioButton nested = new RadioButton(context);
    private final LinearLayout inner = new LinearLayout(context);

    @Test
    public void groupsButtonsAtAnyDepthAndKeepsTheLastChecked() {
        // Both buttons are checked before they join the group, so the test can see which one
        // survives.
        first.setChecked(true);
        second.setChecked(true);
        inner.addView(nested);
        group.addView(first);
        group.addView(second);
        group.addView(inner);
        // Called by hand because nothing is inflated here; the assertions show that the double
        // check resolves in favour of the later child.
        group.onFinishInflate();
        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
        assertSame(second, group.getCheckedItem());
        // Four distinct values mean every button, the nested one included, received its own id and
        // none was left at NO_ID.
        assertEquals(4, new HashSet<>(Arrays.asList(first.getId(), second.getId(), nested.getId(), View.NO_ID)).size());

        // Clicking the nested button unchecks the direct child, so grouping reaches into nested
        // layouts.
        nested.performClick();
        assertFalse(second.isChecked());
        assertSame(nested, group.getCheckedItem());
    }

    @Test
    public void selectButtonChecksOneOrNone() {
        group.addView(first);
        group.addView(second);
        group.selectButton(first);
        // Selecting a second button unchecks the first, just as a click would.
        group.selectButton(second);
        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
        assertEquals(second.getId(), group.getCheckedItemId());

        group.selectButton(null);
        assertFalse(second.isChecked());
        assertNull(group.getCheckedItem());

        // The same null selection on the activity's group, where directButton starts out checked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.vpnTypeGroup.selectButton(null);
        assertFalse(activity.directButton.isChecked());
        assertNull(activity.vpnTypeGroup.getCheckedItem());
    }

    @Test
    public void hierarchyListenerHearsButtonsAndRemovalsWhileTheGroupStillWorks() {
        List<View> added = new ArrayList<>();
        List<View> removed = new ArrayList<>();
        group.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                removed.add(child);
            }
        });
        inner.addView(nested);
        group.addView(first);
        group.addView(inner);
        // Only buttons are reported: the inner LinearLayout itself is absent, while the button
        // nested in it is listed.
        assertEquals(Arrays.asList(first, nested), added);

        nested.performClick();
        assertSame(nested, group.getCheckedItem());
        group.removeView(first);
        assertEquals(Arrays.asList(first), removed);
        // Once removed, the button no longer affects the group, so nested stays checked and
        // remains the group's checked item.
        first.performClick();
        assertTrue(nested.isChecked());
        assertSame(nested, group.getCheckedItem());
    }
}
