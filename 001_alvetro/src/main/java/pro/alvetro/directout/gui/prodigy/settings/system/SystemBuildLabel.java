/*
 * Label that shows the device's systemBuild status value as text and shrinks the font for long
 * values. linkToProperties fetches the property once, and each updateStatus call reads its current
 * value, so linkToProperties must run first.
 */
package pro.alvetro.directout.gui.prodigy.settings.system;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SystemBuildLabel extends DefaultLabel {
    private PropertyFX systemBuild;

    public SystemBuildLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        systemBuild = virtualDeviceFX.getStatusProperty("systemBuild");
    }

    public void updateStatus() {
        String systemBuild = this.systemBuild.getValue().toString();
        // long build strings get a smaller font to fit
        if (systemBuild.length() >= 27) {
            // The cutoff is inclusive: a 27-character build string gets 11 pt Arial, and a
            // 26-character one gets 13 pt.
            this.setFont(FontManager.getFont("Arial", 11));
        } else {
            this.setFont(FontManager.getFont("Arial", 13));
        }
        this.setText(systemBuild);
    }
}
