/*
 * Fills an input-channel drop-down with one entry per ACE slot, each labelled by that slot's input
 * name and listing that slot's input channels. All the work happens once in init. linkToProperties
 * and updateStatus are left empty, so this class reads no device properties after init.
 */
package pro.alvetro.directout.gui.ace.controls.selector.dropdown;

import java.util.List;

import javafx.scene.Node;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultDropDownInputChannelSelector;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceDropDownInChannelFXSelector extends DefaultDropDownInputChannelSelector {

    //constructors
    public AceDropDownInChannelFXSelector(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    public AceDropDownInChannelFXSelector(VirtualDeviceFX virtualDeviceFX, String text, DefaultControlParameter ... parameters ){
        super(virtualDeviceFX, text, parameters);
    }

    public AceDropDownInChannelFXSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, text, graphic, parameters);
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        // Entries are added in the declaration order of AceFacade.Slot.
        for ( AceFacade.Slot slot : AceFacade.Slot.values() ) {
            List<AceInputChannelFX> channels = theFacade.getInputChannelsFromSlot(slot);
            if(slot.isNetwork()) {
                // Network slots are cut to their first 64 channels. subList returns a view of the
                // facade's list and throws IndexOutOfBoundsException if a network slot has fewer
                // than 64.
                channels = channels.subList(0, 64);
            }
            int slotNameIdx = slot.getSlotNameIdx();
            AceSlotNameFacade nameFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(slotNameIdx);

            // Passes the name property itself rather than its current string, as the entry label.
            addItemEntry(nameFacade.nameProperty(), channels);
        }

    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {

    }

}
