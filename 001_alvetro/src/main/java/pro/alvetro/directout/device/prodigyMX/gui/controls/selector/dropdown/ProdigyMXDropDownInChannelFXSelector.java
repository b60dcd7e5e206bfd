/*
 * Fills an input-channel drop-down with one entry for each device slot. Each entry is labelled by
 * that slot's input-name property and holds the slot's input channels. All of the work happens in
 * init, after the parent's init. linkToProperties and updateStatus are left empty, so nothing
 * outside init is bound or refreshed.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.selector.dropdown;

import java.util.List;

import javafx.scene.Node;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultDropDownInputChannelSelector;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXDropDownInChannelFXSelector extends DefaultDropDownInputChannelSelector {

    public ProdigyMXDropDownInChannelFXSelector(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    public ProdigyMXDropDownInChannelFXSelector(VirtualDeviceFX virtualDeviceFX, String text, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, text, parameters);
    }

    public ProdigyMXDropDownInChannelFXSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, text, graphic, parameters);
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        // The parent's init must finish before any entries are added.
        super.init(virtualDeviceFX);
        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        // addItemEntry is called in Slot declaration order, one call for each slot.
        for (ProdigyMXFacade.Slot slot: ProdigyMXFacade.Slot.values()) {
            List<ProdigyMXInputChannelFX> channels = facade.getInputChannelsFromSlot(slot);
            int slotNameIdx = slot.getSlotNameIdx();
            // The name facade is chosen by the slot's name index, not by its position in the loop.
            // That index must select an existing entry in the input slot names, otherwise the
            // lookup or the nameProperty call fails.
            ProdigySlotNameFacade nameFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(slotNameIdx);
            // The label is passed as the name property itself, not as a copy of its current text.
            addItemEntry(nameFacade.nameProperty(), channels);
        }
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // do nothing;
    }

    @Override
    public void updateStatus() {
        // do nothing;
    }
}
