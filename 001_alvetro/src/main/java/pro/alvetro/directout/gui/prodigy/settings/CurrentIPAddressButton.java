/*
 * Read-only, copyable button at preferred size 139 by 30 that shows the "currentAddress" status
 * text. linkToProperties must run before updateStatus reads it.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CurrentIPAddressButton extends DefaultReadOnlyButton {
    private PropertyFX currentAddress;

    public CurrentIPAddressButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        currentAddress = virtualDeviceFX.getStatusProperty("currentAddress");
    }

    public void updateStatus() {
        setText(currentAddress.getValue());
    }


    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 139, 30);
        // Lets the user copy the shown address text.
        setCopyEnabled(true);
    }
}
