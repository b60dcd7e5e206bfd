/*
 * Lights a slot's SRC status for either the input or the output side, using two flags. An input
 * label follows only the SRC-in property. An output label follows SRC-out but is forced off while
 * SRC-in is off, so it shows active only when both are enabled.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.label;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcIoSRCStatusLabel

        extends SrcStatusLabel {

    private static final String PARAMETER_MODULE = "moduleIdx";
    private static final String PARAMETER_SLOT = "slotIdx";
    private static final String PARAMETER_INPUT = "input";

    protected int moduleIdx;
    protected int slotIdx;
    protected boolean input;

    @DefaultListenable
    protected BooleanProperty enabled2;

    public Madi2SrcIoSRCStatusLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MODULE, moduleIdx),
                new DefaultControlParameter(PARAMETER_SLOT, slotIdx),
                new DefaultControlParameter(PARAMETER_INPUT, input));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        moduleIdx = (int) getParameters().get(PARAMETER_MODULE);
        slotIdx = (int) getParameters().get(PARAMETER_SLOT);
        input = (boolean) getParameters().get(PARAMETER_INPUT);

        // Fresh properties are created on each link so they can be bound. enabled2 defaults to
        // true so it never blocks an input label.
        enabled1 = new SimpleBooleanProperty(false);

        enabled2 = new SimpleBooleanProperty(true);

        if (input) {
            enabled1.bind(getSrcInEnabledProperty(virtualDeviceFX));
        } else {
            enabled1.bind(getSrcOutEnabledProperty(virtualDeviceFX));
            enabled2.bind(getSrcInEnabledProperty(virtualDeviceFX));
        }
    }

    @Override
    public void updateStatus() {
        // Example for an output label: with SRC-out on and SRC-in off, enabled1 is true but
        // enabled2 is false, so the label is switched off here before the parent's check runs.
        if (!enabled2.get()) {
            setOff();
            return;
        }

        super.updateStatus();
    }

    protected abstract ReadOnlyBooleanProperty getSrcInEnabledProperty(VirtualDeviceFX virtualDeviceFX);

    protected abstract ReadOnlyBooleanProperty getSrcOutEnabledProperty(VirtualDeviceFX virtualDeviceFX);
}
