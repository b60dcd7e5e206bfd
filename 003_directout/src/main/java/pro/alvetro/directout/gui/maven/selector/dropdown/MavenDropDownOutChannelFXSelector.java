/*
 * Fills a drop-down output-channel selector with one entry per available slot, each headed by that
 * slot's output name property and listing its output channels; everything is built once in init
 * and both status hooks are left empty.
 */
package pro.alvetro.directout.gui.maven.selector.dropdown;

import java.util.List;

import javafx.scene.Node;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultDropDownOutputChannelSelector;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.facade.slotsnames.MavenSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDropDownOutChannelFXSelector extends DefaultDropDownOutputChannelSelector {

    //constructors
    public MavenDropDownOutChannelFXSelector(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    public MavenDropDownOutChannelFXSelector(VirtualDeviceFX virtualDeviceFX, String text, DefaultControlParameter ... parameters ){
        super(virtualDeviceFX, text, parameters);
    }

    public MavenDropDownOutChannelFXSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, text, graphic, parameters);
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);

        // Entries follow the order in which getAvailableSlots returns the slots.
        for ( MavenFacade.Slot slot : theFacade.getAvailableSlots() ) {
            List<MavenOutputChannelFX> channels = theFacade.getOutputChannelsFromSlot(slot);
            if(slot.isNetwork()) {
                // Network slots are cut to their first 64 output channels; subList throws if a
                // network slot has fewer than 64.
                channels = channels.subList(0, 64);
            }
            int slotNameIdx = slot.getSlotNameIdx();
            // Uses the output slot names list, indexed by the slot's name index, which must be in
            // range.
            MavenSlotNameFacade nameFacade = MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(slotNameIdx);

            // Passes the slot's name property rather than a copy of its current name.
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
