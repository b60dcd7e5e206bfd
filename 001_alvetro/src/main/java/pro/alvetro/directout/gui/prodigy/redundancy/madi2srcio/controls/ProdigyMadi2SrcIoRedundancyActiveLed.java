/*
 * Read-only LED that shows whether redundancy is active on one slot of a MADI module. The slot
 * index travels through the control's parameter map and linkToProperties reads it back.
 * relinkToProperties then looks up that slot's active-status property on the facade. updateStatus
 * copies the property into the selected state, or disables the LED when no facade is bound.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio.controls;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.ProdigyMadi2ModuleFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMadi2SrcIoRedundancyActiveLed extends DefaultOnOffLed implements RebindableControl<ProdigyMadi2ModuleFacade> {

    public final static String PARAMETER_SLOT = "slotIdx";

    /**
     * Stays 0 until linkToProperties runs, so a relink before then would look up slot 0.
     */
    private int slotIdx;

    @DefaultListenable
    private ReadOnlyBooleanProperty redundancyActive;

    /**
     * @param virtualDeviceFX the virtual device
     * @param slotIdx         the slot index
     */
    public ProdigyMadi2SrcIoRedundancyActiveLed(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_SLOT, slotIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // No click handler is installed and the LED is read-only, so this control never writes to
        // the module.
        setReadOnly(true);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        slotIdx = (int)getParameters().get(PARAMETER_SLOT);

    }

    public void updateStatus() {
        if (redundancyActive == null) {
            setDisable(true);
            return;
        }

        setDisable(false);
        boolean selected = redundancyActive.get();

        setSelected(selected);
    }

    @Override
    public void relinkToProperties(ProdigyMadi2ModuleFacade moduleFacade) {
        if (moduleFacade == null) {
            redundancyActive = null;
            return;
        }
        redundancyActive = moduleFacade.getSlotFacade(slotIdx).redundancyActiveStatusProperty();
    }

}
