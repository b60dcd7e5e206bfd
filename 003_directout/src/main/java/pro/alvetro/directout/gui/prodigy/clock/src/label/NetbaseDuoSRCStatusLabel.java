/*
 * A slot's SRC status label that shows off while the subclass-supplied SRC enable flag is false,
 * and otherwise uses the status logic of SrcStatusLabel. linkToProperties stores the indices and
 * binds the inherited enabled1 to that flag, and updateStatus checks it before deferring.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.label;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class NetbaseDuoSRCStatusLabel extends SrcStatusLabel {

    private static final String PARAMETER_MODULE = "moduleIdx";
    private static final String PARAMETER_SLOT = "slotIdx";

    protected int moduleIdx;
    protected int slotIdx;

    @DefaultListenable
    protected BooleanProperty enabled2;

    public NetbaseDuoSRCStatusLabel(VirtualDeviceFX virtualDevice, int moduleIdx, int slotIdx) {
        super(virtualDevice, new DefaultControlParameter(PARAMETER_MODULE, moduleIdx), new DefaultControlParameter(PARAMETER_SLOT, slotIdx));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        moduleIdx = (int) getParameters().get(PARAMETER_MODULE);
        slotIdx = (int) getParameters().get(PARAMETER_SLOT);

        // A new property bound to the read-only flag keeps enabled1 following the device; each
        // call replaces the previous one.
        enabled1 = new SimpleBooleanProperty(false);
        enabled1.bind(getSRCEnabledProperty(virtualDevice));
    }

    @Override
    public void updateStatus() {
        // Returning early keeps the parent logic from overriding the off state.
        if (!enabled1.get()) {
            setOff();
            return;
        }
        super.updateStatus();
    }


    /**
     * Supplies the device flag that decides whether this label can show anything but off.
     */
    protected abstract ReadOnlyBooleanProperty getSRCEnabledProperty(VirtualDeviceFX virtualDevice);
}
