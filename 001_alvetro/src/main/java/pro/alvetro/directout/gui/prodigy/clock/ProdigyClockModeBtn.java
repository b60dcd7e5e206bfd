/*
 * Read-only button showing whether the device clock syncs automatically or manually, based on the
 * manualSync property.
 */
package pro.alvetro.directout.gui.prodigy.clock;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyClockModeBtn extends DefaultReadOnlyButton {

    private PropertyFX manualSync;

    public ProdigyClockModeBtn(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        this.setPrefSize(SyncTabUtils.WIDTH_CONTROLS, 25d);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        this.manualSync = virtualDeviceFX.getProperty("manualSync");
    }

    @Override
    public void updateStatus() {
        // Only a value equal to the Integer -1 means AUTO; any other value, such as 0, shows
        // MANUAL.
        this.setText(this.manualSync.getValue().equals(-1) ? "AUTO" : "MANUAL");
    }
}
