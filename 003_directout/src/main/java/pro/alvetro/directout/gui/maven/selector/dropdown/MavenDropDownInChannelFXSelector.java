/*
 * Fills a drop-down input-channel selector with one entry per available slot, each headed by that
 * slot's input name property and listing its input channels; all setup happens in init and both
 * status hooks do nothing.
 */
package pro.alvetro.directout.gui.maven.selector.dropdown;

import java.util.List;

import javafx.scene.Node;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultDropDownInputChannelSelector;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.slotsnames.MavenSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDropDownInChannelFXSelector extends DefaultDropDownInputChannelSelector {

    //constructors
    public MavenDropDownInChannelFXSelector(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    public MavenDropDownInChannelFXSelector(VirtualDeviceFX virtualDeviceFX, String text, DefaultControlParameter ... parameters ){
        super(virtualDeviceFX, text, parameters);
    }

    public MavenDropDownInChannelFXSelector(VirtualDeviceFX virtualDeviceFX, String text, Node graphic, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, text, graphic, parameters);
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);

        // Entries are added in the order getAvailableSlots returns the slots.
        for ( MavenFacade.Slot slot : theFacade.getAvailableSlots() ) {
            List<MavenInputChannelFX> channels = theFacade.getInputChannelsFromSlot(slot);
            if(slot.isNetwork()) {
                // Network slots offer only their first 64 channels; subList throws if such a slot
                // has fewer than 64.
                channels = channels.subList(0, 64);
            }
            int slotNameIdx = slot.getSlotNameIdx();
            // The slot's name index selects its entry in the input slot names list, so it must lie
            // within that list.
            MavenSlotNameFacade nameFacade = MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(slotNameIdx);

            // The name property itself is passed, not its current text.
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
