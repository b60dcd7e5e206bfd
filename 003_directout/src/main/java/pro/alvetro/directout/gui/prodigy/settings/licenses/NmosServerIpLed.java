/*
 * Read-only button used as a copyable text label; NmosClientPane pushes the server IP into it with
 * setText. It links to no device property, and updateStatus does nothing, so its text changes only
 * when a caller sets it.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NmosServerIpLed extends DefaultReadOnlyButton {
    public NmosServerIpLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {

    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Shows "-" until a status reply sets the address; it is sized 139 by 30, and copying its
        // text is enabled.
        setText("-");
        GUIHelper.setPrefSize(this, 139, 30);
        setCopyEnabled(true);
    }
}
