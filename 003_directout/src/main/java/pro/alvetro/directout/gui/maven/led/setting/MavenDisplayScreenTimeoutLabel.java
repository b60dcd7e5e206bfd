/*
 * A small centred label that shows the display's screensaver timeout. linkToProperties fetches the
 * "screensaverTimeout" and "displayAlwaysOn" device properties, and updateStatus formats them. It
 * shows an infinity sign when the display is always on or the timeout is zero. Otherwise it shows
 * minutes, switching to whole hours above two hours.
 */
package pro.alvetro.directout.gui.maven.led.setting;

import javafx.geometry.Pos;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDisplayScreenTimeoutLabel extends DefaultLabel {

    private PropertyFX screenTimeout;
    private PropertyFX alwaysOn;

    public MavenDisplayScreenTimeoutLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The parent setup runs first, then the size is fixed at 40 by 25 with a bold centred
        // font.
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 40,25);
        setFont(FontManager.getFont("Verdana Bold"));
        setAlignment(Pos.CENTER);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        screenTimeout = virtualDeviceFX.getProperty("screensaverTimeout");
        alwaysOn = virtualDeviceFX.getProperty("displayAlwaysOn");
    }

    @Override
    public void updateStatus() {
        Integer minutes = screenTimeout.getValue(Integer.class);
        Boolean alwaysOn = this.alwaysOn.getValue(Boolean.class);
        // Always-on takes precedence over any timeout value. A timeout of 0 is also shown as never
        // timing out.
        if (alwaysOn || minutes == 0) {
            setText("\u221E");
        } else {
            // The value is taken as minutes. Above 120 it is shown in hours using integer
            // division, so 150 becomes "2 h" and 180 becomes "3 h", while exactly 120 stays "120
            // m".
            if (minutes > 2 * 60) {
                minutes = minutes / 60;
                setText(minutes + " h");
            } else {
                setText(minutes + " m");
            }
        }
    }
}
