/*
 * Shows the NMOS server port as a read-only button that starts with a dash, has a fixed preferred
 * size and lets the user copy its text.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Read-only, copyable button for the NMOS server port.
 */
public class NmosServerPortLed extends DefaultReadOnlyButton {
    public NmosServerPortLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    public void updateStatus() {
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The parent setup runs first, so the text, size and copy setting below are applied after
        // it.
        super.setup(virtualDeviceFX);

        this.setText("-");

        GUIHelper.setPrefSize(this, 139, 30);

        this.setCopyEnabled(true);
    }
}
