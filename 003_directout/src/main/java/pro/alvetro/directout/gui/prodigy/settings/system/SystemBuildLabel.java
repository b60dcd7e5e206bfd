/*
 * Shows the systemBuild status value as copyable label text, shrinking the font for long values.
 * updateStatus needs linkToProperties to have stored the property.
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

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        enableCopyToClipboard();
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        systemBuild = virtualDeviceFX.getStatusProperty("systemBuild");
    }

    public void updateStatus() {
        String systemBuild = this.systemBuild.getValue().toString();

        // Strings of 27 characters or more get 11-point Arial and shorter ones get 13-point, so a
        // 30-character build uses 11 and a 20-character one uses 13.
        if (systemBuild.length() >= 27) {
            setFont(FontManager.getFont("Arial", 11));
        }
        else {
            setFont(FontManager.getFont("Arial", 13));
        }
        
        setText(systemBuild);
    }

}
