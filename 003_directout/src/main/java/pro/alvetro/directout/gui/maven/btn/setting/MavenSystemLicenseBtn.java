/*
 * Shows the device's system license on a read-only button 210 wide, in 16-point Arial Black.
 * linkToProperties keeps the system license property from the Maven licenses facade, and
 * updateStatus writes that license's description as the label, so updateStatus must run after
 * linking.
 */
package pro.alvetro.directout.gui.maven.btn.setting;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSystemLicenseBtn extends DefaultReadOnlyButton {

    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.SystemLicense> systemLicense;

    public MavenSystemLicenseBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // Only the width is fixed here; -1 is passed for the height.
        GUIHelper.setPrefSize(this, 210, -1);
        setFont(FontManager.getFont("Arial Black", 16));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        systemLicense = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLicensesFacade().systemLicenseProperty();
    }

    @Override
    public void updateStatus() {
        // The license is read fresh on each update, so the label follows the facade's current
        // license.
        MavenData.SystemLicense theLicense = systemLicense.get();
        String text = theLicense.getDescription();
        setText(text);
    }
}
