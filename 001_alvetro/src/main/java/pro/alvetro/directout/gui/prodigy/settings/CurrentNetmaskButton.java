/*
 * Read-only, copyable button at preferred size 139 by 30 that shows the "currentNetmask" status
 * text. linkToProperties must run before updateStatus reads it.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CurrentNetmaskButton extends DefaultReadOnlyButton {
    private PropertyFX currentMask;

    public CurrentNetmaskButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        currentMask = virtualDeviceFX.getStatusProperty("currentNetmask");
    }

    public void updateStatus() {
        setText(currentMask.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 139, 30);
        // Lets the user copy the shown netmask text.
        setCopyEnabled(true);
    }
}
