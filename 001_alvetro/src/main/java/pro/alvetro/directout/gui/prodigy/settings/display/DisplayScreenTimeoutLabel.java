/*
 * Shows the screensaver timeout as text, read from the stored minute value: 0 as infinity, values
 * above 120 as hours, and all others as minutes.
 */
package pro.alvetro.directout.gui.prodigy.settings.display;

import javafx.geometry.Pos;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DisplayScreenTimeoutLabel extends DefaultLabel {
    private PropertyFX screenTimeout;

    public DisplayScreenTimeoutLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this, 40D, 25D);
        setFont(FontManager.getFont("Verdana Bold"));
        setAlignment(Pos.CENTER);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        screenTimeout = virtualDeviceFX.getProperty("screensaverTimeout");
    }

    /**
     * Call this only after linkToProperties, because it reads the property that method fetches.
     */
    public void updateStatus() {
        Integer value = screenTimeout.getValue(Integer.class);

        if (value == 0) {
            setText("∞");
        }
        else {
            if (value > 120) {
                // Truncating division, so 180 shows "3 h" and 150 shows "2 h"; 120 or less stays
                // in minutes, so 45 shows "45 m".
                value /= 60;
                setText(value + " h");
            }
            else {
                setText(value + " m");
            }
        }
    }
}
