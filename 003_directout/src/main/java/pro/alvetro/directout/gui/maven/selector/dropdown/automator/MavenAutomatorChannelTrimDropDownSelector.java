/*
 * Builds the automator trim channel picker for a Maven-type device, with input and output submenus
 * for each slot plus a DSP menu, all read from the facade MavenFacadeHelper returns for the
 * device. findChannel maps a stored list of integers back to a channel. Element 0 names the
 * category, and element 1 or 2 gives the position. No generator or phone entries are offered, and
 * ordinals are never offset, so every index goes straight into the full list for its category.
 */
package pro.alvetro.directout.gui.maven.selector.dropdown.automator;

import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.Menu;

import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelTrimDropDownSelector;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAutomatorChannelTrimDropDownSelector extends AutomatorChannelTrimDropDownSelector {

    public MavenAutomatorChannelTrimDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        // The parent setup runs first, and the loop below only appends entries to the inherited
        // inputMenu and outputMenu.
        super.init(virtualDeviceFX);

        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

        // list of slots
        BasicMavenFacade.Slot[] SLOTS_AVAILABLE = facade.getAvailableSlots();

        // go SLOT by SLOT and get channels
        for (BasicMavenFacade.Slot slot : SLOTS_AVAILABLE) {
            // The same slot name index picks the input title from getSlotNamesIn() and the output
            // title from getSlotNamesOut(), so both name lists need an entry at every index the
            // slots report.
            int slotNameIdx = slot.getSlotNameIdx();
            List<MavenInputChannelFX> channels = facade.getInputChannelsFromSlot(slot);
            MavenSlotNameFacade nameFacade = (MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(slotNameIdx);
            addItemEntry(nameFacade.nameProperty(), channels, inputMenu);

            List<MavenOutputChannelFX> outputChannels = facade.getOutputChannelsFromSlot(slot);
            MavenSlotNameFacade outputNameFacade = (MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(slotNameIdx);
            addItemEntry(outputNameFacade.nameProperty(), outputChannels, outputMenu);
        }
    }

    @Override
    public ChannelFX findChannel(List<Integer> channelOrdinals) {
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = facade.getDspFacade();
        // Element 0 is the category code. IN and OUT take their position from element 2,
        // MATRIX_SOURCE takes the bus from element 1 and the source from element 2, and the rest
        // take element 1.
        int value = channelOrdinals.get(0);
        ChannelCategory fromValue = ChannelCategory.getFromValue(value);
        Integer ordinal;
        switch (fromValue) {
            case IN:
                // The ordinal is used as a direct index with no offset for high values: 803 is
                // looked up as input 803 itself. It must be below the list size, or get throws.
                ordinal = channelOrdinals.get(2);
                return (ChannelFX) facade.getInputChannels().get(ordinal);
            case OUT:
                ordinal = channelOrdinals.get(2);
                return (ChannelFX) facade.getOutputChannels().get(ordinal);
            case DSP:
                ordinal = channelOrdinals.get(1);
                return (ChannelFX) dspFacade.getFlexChannels().get(ordinal);
            case MATRIX_SOURCE:
                int busNumber = channelOrdinals.get(1);
                int channelNumber = channelOrdinals.get(2);
                // The bus at element 1 is cast to MavenMatrix64x64BusFacade to reach its sources,
                // and element 2 selects the source inside it.
                return (ChannelFX) ((MavenMatrix64x64BusFacade) dspFacade.getMatrix64x64Facade().getMatrixBusses().get(busNumber)).getSources().get(channelNumber);
            case MATRIX_MASTER:
                int number = channelOrdinals.get(1);
                return (ChannelFX) dspFacade.getMatrixMasters().get(number);
            case SUMMING_BUS:
                ordinal = channelOrdinals.get(1);
                return (ChannelFX) dspFacade.getSummingBusses().get(ordinal);
        }
        // Any other category, GROUP included, yields null.
        return null;
    }

    @Override
    protected void initAdditionalMenuItems() {
        // Adds one DSP menu after the standard items, holding Flex Channels, MatMix 64x64 and
        // Summing Bus entries in that order, and stores it as the only element of additionalMenus.
        Menu dspMenu = new Menu("DSP");
        getItems().add(dspMenu);

        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = facade.getDspFacade();

        addItemEntry(new SimpleStringProperty("Flex Channels"), dspFacade.getFlexChannels(), dspMenu);
        addItemEntry(new SimpleStringProperty("MatMix 64x64"), dspFacade.getMatrixMasters(), dspMenu);
        addItemEntry(new SimpleStringProperty("Summing Bus"), dspFacade.getSummingBusses(), dspMenu);

        additionalMenus = new Menu[]{dspMenu};
    }

}
