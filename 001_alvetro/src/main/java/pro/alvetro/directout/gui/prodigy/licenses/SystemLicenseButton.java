/*
 * A read-only button whose text is the description of the device's system license.
 * linkToProperties picks the "systemLicense" status property. updateStatus reads that property as
 * an Integer and maps the code through ProdigyData.SystemLicense to the description it displays.
 */
package pro.alvetro.directout.gui.prodigy.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SystemLicenseButton extends DefaultReadOnlyButton {
    private PropertyFX systemLicense;

    public SystemLicenseButton(VirtualDeviceFX device) {
        super(device);
    }

    @Override
    public void setup(VirtualDeviceFX device) {
        super.setup(device);

        // Preferred width 210; the height argument is -1.
        GUIHelper.setPrefSize(this, 210d, -1d);
        setFont(FontManager.getFont("Arial Black", 16d));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX device) {
        systemLicense = device.getStatusProperty("systemLicense");
    }

    @Override
    public void updateStatus() {
        Integer value = systemLicense.getValue(Integer.class);
        String description = ProdigyData.SystemLicense.getFromCode(value).getDescription();
        setText(description);
    }
}
