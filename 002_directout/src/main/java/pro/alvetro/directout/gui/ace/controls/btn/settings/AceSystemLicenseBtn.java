/*
 * Shows the device's system license as read-only text in a larger Arial Black font, taken from the
 * licenses facade of the device's AceFacade.
 */
package pro.alvetro.directout.gui.ace.controls.btn.settings;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSystemLicenseBtn extends DefaultReadOnlyButton {
    @DefaultListenable
    private ReadOnlyObjectProperty<AceData.SystemLicense> systemLicense;

    public AceSystemLicenseBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 210, -1);
        this.setFont(FontManager.getFont("Arial Black", 16));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        // Holds the facade's own property, so updateStatus reads the facade's current license each
        // time; this must run before updateStatus.
        this.systemLicense = theFacade.getLicensesFacade().systemLicenseProperty();
    }

    public void updateStatus() {
        AceData.SystemLicense theLicense = (AceData.SystemLicense)this.systemLicense.get();
        // The text shown is the license's description, not its enum name.
        String text = theLicense.getDescription();
        this.setText(text);
    }
}
