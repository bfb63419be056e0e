/*
 * Sets up a screen for picking a VPN type. It loads the layout, opens this activity's private
 * preferences and finds the custom radio group, its three buttons and the label. It then registers
 * a checked-item listener on the group and calls refreshViews, which checks the button whose view
 * id is stored under "VPNType".
 */
package isaac.aniceta.coderph;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import isaac.aniceta.coderph.view.widget.MRadioGroup;

public class MainActivity extends Activity {
    public SharedPreferences preferences;
    public MRadioGroup vpnTypeGroup;
    public RadioButton directButton;
    public RadioButton injectButton;
    public RadioButton sslButton;
    public TextView vpnTypeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.preferences = getPreferences(MODE_PRIVATE);
        this.vpnTypeGroup = (MRadioGroup) findViewById(R.id.vpnTypeGroup);
        this.directButton = (RadioButton) findViewById(R.id.directButton);
        this.injectButton = (RadioButton) findViewById(R.id.injectButton);
        this.sslButton = (RadioButton) findViewById(R.id.sslButton);
        this.vpnTypeText = (TextView) findViewById(R.id.vpnTypeText);
        // The listener is registered before refreshViews runs, so it is already attached when the
        // stored selection is applied.
        this.vpnTypeGroup.setOnCheckedChangeListener(new VpnTypeChangeListener());
        refreshViews();
    }

    /**
     * Brings the screen in line with the stored VPN type (Direct when none is stored).
     */
    public void refreshViews() {
        // The preference holds a view id, not an index, and findViewById uses it as is; an id that
        // matches no view yields null here.
        CompoundButton stored = (CompoundButton) findViewById(this.preferences.getInt("VPNType", R.id.directButton));
        // When the stored button is already the checked one, the group is left untouched instead
        // of being selected again.
        if(stored != this.vpnTypeGroup.getCheckedItem()) {
            this.vpnTypeGroup.selectButton(stored);
        }
    }

    /**
     * Inner, not static, so the field below always refers to the MainActivity that created the
     * listener.
     */
    public class VpnTypeChangeListener implements MRadioGroup.CheckedItemListener {
        public final MainActivity activity = MainActivity.this;
    }
}
