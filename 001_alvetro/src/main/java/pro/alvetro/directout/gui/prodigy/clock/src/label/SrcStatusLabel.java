/*
 * Shows an on/off status: active when the inherited enabled1 flag is true, off otherwise.
 * Subclasses either pass their own parameters or name a device property, which is passed on under
 * the enabled1Property key.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.label;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.prodigy.clock.StatusLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SrcStatusLabel

    extends StatusLabel {

    public SrcStatusLabel(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    public SrcStatusLabel(VirtualDeviceFX virtualDeviceFX, String enabledProperty) {
        super(virtualDeviceFX, new DefaultControlParameter("enabled1Property", enabledProperty));
    }

    @Override
    public void updateStatus() {
        boolean isEnabled = enabled1.get();

        if (isEnabled) {
            setActive();
        } else {
            setOff();
        }
    }
}
