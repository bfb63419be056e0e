/*
 * Lets one compound button at a time stay checked among a linear layout's children, including
 * buttons nested inside child layouts. When a child is added, a hierarchy-change wrapper gives
 * each button an id and attaches one shared checked-change listener. That listener, selectButton
 * and addView uncheck the previous button and record the new one in checkedButton.
 * suppressListener is raised while the group toggles a button itself, so the resulting callback
 * does not rerun the selection logic. Each recorded selection goes through setCheckedView, which,
 * when a listener is set, saves the chosen id in the activity's preferences and updates its label
 * and views.
 */
package isaac.aniceta.coderph.view.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import isaac.aniceta.coderph.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

public class MRadioGroup extends LinearLayout {
    public CheckedItemListener checkedChangeListener;
    public CompoundButton checkedButton;
    public HierarchyChangeWrapper hierarchyWrapper;
    public CompoundButton.OnCheckedChangeListener checkedListener;
    /**
     * Set to true only around the group's own setChecked calls; CheckedChangeListener ignores
     * callbacks while it is true.
     */
    public boolean suppressListener = false;
    /**
     * Counter for ids on devices below API 17; it starts at 1 and wraps back to 1 after 16777215.
     */
    public static final AtomicInteger nextGeneratedId = new AtomicInteger(1);

    public MRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.checkedListener = new CheckedChangeListener();
        // Calls super directly because the override below only stores a delegate in the wrapper,
        // and the wrapper must be installed before any child is added.
        super.setOnHierarchyChangeListener(this.hierarchyWrapper = new HierarchyChangeWrapper());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // addView records a child that was already checked in XML; once inflation ends it is
        // checked again with callbacks suppressed and reported through setCheckedView, so a
        // listener set by then sees it.
        if(checkedButton != null) {
            // for XML
            suppressListener = true;
            setButtonChecked(checkedButton, true);
            suppressListener = false;
            setCheckedView(checkedButton);
        }
    }

    public void setOnCheckedChangeListener(CheckedItemListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * The listener, if set, must be a MainActivity.VpnTypeChangeListener, or casting it below will
     * throw.
     */
    private void setCheckedView(CompoundButton button) {
        this.checkedButton = button;
        CheckedItemListener listener = this.checkedChangeListener;

        // A null button clears the stored selection but leaves the preferences and label
        // unchanged.
        if(listener != null && button != null) {
            MainActivity activity = ((MainActivity.VpnTypeChangeListener) listener).activity;
            // Store the chosen VPN type and show its label
            activity.preferences.edit().putInt("VPNType",activity.vpnTypeGroup.getCheckedItemId()).commit();
            if(activity.directButton.isChecked()) {
                activity.vpnTypeText.setText("DIRECT");
            } else if(activity.injectButton.isChecked()) {
                activity.vpnTypeText.setText("INJECT");
            } else if(activity.sslButton.isChecked()) {
                activity.vpnTypeText.setText("SSL/TLS");
            }

            activity.refreshViews();
        }

    }

    /**
     * A checked button becomes the new selection after the old one is unchecked silently, and an
     * unchecked button is ignored. A ViewGroup is searched child by child, so if several buttons
     * are checked, the last one found wins.
     */
    public final void updateCheckedState(View view) {
        if(view instanceof CompoundButton) {
            CompoundButton checkedButton = (CompoundButton)view;
            if(checkedButton.isChecked()) {
                this.suppressListener = true;
                if(this.checkedButton != null) {
                    this.setButtonChecked(this.checkedButton, false);
                }

                this.suppressListener = false;
                this.setCheckedView(checkedButton);
            }
        } else if(view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;

            for (int i = 0; i < group.getChildCount(); ++i) {
                this.updateCheckedState(group.getChildAt(i));
            }
        }

    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Runs before super.addView, so a pre-checked child is recorded before the wrapper
        // attaches the shared listener to it.
        this.updateCheckedState(child);
        super.addView(child, index, params);
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // Only the delegate is replaced; the wrapper stays installed and forwards events to the
        // caller's listener.
        this.hierarchyWrapper.delegate = listener;
    }

    public final void setButtonChecked(View view, boolean checked) {
        if(view != null && view instanceof CompoundButton) {
            ((CompoundButton)view).setChecked(checked);
        }

    }

    public CompoundButton getCheckedItem() {
        return this.checkedButton;
    }

    public int getCheckedItemId() {
        return this.checkedButton.getId();
    }

    /**
     * suppressListener is not raised here, so for buttons that carry the shared listener, both
     * setChecked calls also run CheckedChangeListener. Passing null clears the selection.
     */
    public void selectButton(CompoundButton compoundButton) {
        if(this.checkedButton != null) {
            this.setButtonChecked(this.checkedButton, false);
        }

        if(compoundButton != null) {
            this.setButtonChecked(compoundButton, true);
        }

        this.setCheckedView(compoundButton);
    }

    public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private CheckedChangeListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Example: A is checked and B is tapped; A is unchecked with its callback ignored,
            // then checkedButton becomes B. A button that reports being unchecked leaves the
            // selection null.
            if (!MRadioGroup.this.suppressListener) {
                MRadioGroup.this.suppressListener = true;
                if (MRadioGroup.this.checkedButton != null) {
                    MRadioGroup.this.setButtonChecked(MRadioGroup.this.checkedButton, false);
                }

                MRadioGroup.this.suppressListener = false;
                MRadioGroup.this.setCheckedView(isChecked ? button : null);
            }
        }
    }

    public class HierarchyChangeWrapper implements ViewGroup.OnHierarchyChangeListener {
        public ViewGroup.OnHierarchyChangeListener delegate;

        private HierarchyChangeWrapper() {
        }

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only buttons get an id and the listener, and only they are passed to the delegate;
            // for a ViewGroup, each of its current children is handled with that group as the
            // parent.
            if(child instanceof CompoundButton) {
                // Each button needs a real id because getCheckedItemId reads it.
                if(child.getId() == View.NO_ID) {
                    // Below API 17
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        int result;
                        // Compare-and-set loop: if another thread changed the counter between get
                        // and set, it retries, so each caller takes a distinct value. For example,
                        // a counter of 16777215 yields that id and resets the counter to 1.
                        for (;;) {
                            result = nextGeneratedId.get();
                            int newValue = result + 1;
                            if (newValue > 16777215)
                                newValue = 1;
                            if (nextGeneratedId.compareAndSet(result, newValue))
                                break;
                        }
                        child.setId(result);
                    } else {
                        child.setId(View.generateViewId()); // API 17
                    }
                }

                ((CompoundButton)child).setOnCheckedChangeListener(checkedListener);
                if(delegate != null) {
                    delegate.onChildViewAdded(parent, child);
                }
            } else if(child instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup)child).getChildCount(); ++i) {
                    this.onChildViewAdded(child, ((ViewGroup)child).getChildAt(i));
                }
            }

        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if(child instanceof CompoundButton) {
                ((CompoundButton)child).setOnCheckedChangeListener(null);
                // checkedButton is cleared without calling setCheckedView, so the activity's
                // preferences and label are not updated here.
                if(child == checkedButton) {
                    checkedButton = null;
                }
            }

            if(this.delegate != null) {
                this.delegate.onChildViewRemoved(parent, child);
            }

        }
    }

    public interface CheckedItemListener {
    }
}
