/*
 * A read-only on/off LED that lights while the redundancy-active status of one slot of the bound
 * module facade is true, and is disabled while no facade is bound.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio.controls;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMadi2SrcIoRedundancyActiveLed extends DefaultOnOffLed implements RebindableControl<BasicMadi2ModuleFacade> {

    public static final String PARAMETER_SLOT = "slotIdx";
    private int slotIdx;

    @DefaultListenable
    private ReadOnlyBooleanProperty redundancyActive;

    public ProdigyMadi2SrcIoRedundancyActiveLed(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_SLOT, slotIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setReadOnly(true);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // relinkToProperties reads slotIdx, so this copy from the constructor parameter has to
        // happen first; until then the field is 0 and slot 0 would be bound.
        slotIdx = (Integer) getParameters().get(PARAMETER_SLOT);
    }

    public void updateStatus() {
        // A null property means no facade is bound, so the LED is greyed out rather than left
        // showing a stale state.
        if (redundancyActive == null) {
            setDisable(true);
            return;
        } else {
            setDisable(false);
        }

        boolean selected = redundancyActive.get();
        setSelected(selected);
    }

    @Override
    public void relinkToProperties(BasicMadi2ModuleFacade moduleFacade) {
        if (moduleFacade == null) {
            redundancyActive = null;
            return;
        }

        redundancyActive = moduleFacade.getSlotFacade(slotIdx).redundancyActiveStatusProperty();
    }
}
