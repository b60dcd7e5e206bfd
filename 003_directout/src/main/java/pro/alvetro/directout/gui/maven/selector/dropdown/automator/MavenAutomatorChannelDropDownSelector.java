/*
 * Builds the automator channel picker for a Maven-type device. It adds an input and an output
 * submenu for each available slot, a generator entry, one entry per pair of phone channels and a
 * DSP menu, all read from the facade that MavenFacadeHelper returns for the device. findChannel
 * does the reverse: it turns a stored list of integers back into a channel object. Element 0 of
 * that list gives the category, and element 1 or 2 gives the position in one of the facade's
 * lists. Menu building and lookup share only that facade and the inherited virtualDeviceFX,
 * inputMenu, outputMenu and additionalMenus fields.
 */
package pro.alvetro.directout.gui.maven.selector.dropdown.automator;

import com.google.common.collect.Lists;

import java.util.Collections;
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
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAutomatorChannelDropDownSelector extends AutomatorChannelDropDownSelector {

    public MavenAutomatorChannelDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        // The parent setup runs first, and everything below only appends entries to the inherited
        // inputMenu and outputMenu.
        super.init(virtualDeviceFX);

        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

        // list of slots
        BasicMavenFacade.Slot[] SLOTS_AVAILABLE = facade.getAvailableSlots();

        // go SLOT by SLOT and get channels
        for (BasicMavenFacade.Slot slot : SLOTS_AVAILABLE) {
            // One index serves both name lists: the slot's input entry is titled from
            // getSlotNamesIn() and its output entry from getSlotNamesOut() at the same position,
            // so both lists must hold an entry for every slot index the facade reports.
            int slotNameIdx = slot.getSlotNameIdx();
            List<MavenInputChannelFX> channels = facade.getInputChannelsFromSlot(slot);
            MavenSlotNameFacade nameFacade = (MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(slotNameIdx);
            addItemEntry(nameFacade.nameProperty(), channels, inputMenu);

            List<MavenOutputChannelFX> outputChannels = facade.getOutputChannelsFromSlot(slot);
            MavenSlotNameFacade outputNameFacade = (MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(slotNameIdx);
            addItemEntry(outputNameFacade.nameProperty(), outputChannels, outputMenu);
        }

        List<MavenInputChannelFX> tmpGenerators = facade.getGeneratorsChannels();
        // The menu leaves out the first two generator channels; a generator list of 6 yields
        // entries for indices 2 to 5 only. findChannel still indexes the full generator list, so
        // those first two stay reachable by ordinal. The list needs at least two elements, or
        // subList throws.
        List<MavenInputChannelFX> generators = tmpGenerators.subList(2, tmpGenerators.size());
        addItemEntry(new SimpleStringProperty("GENERATOR"), generators, inputMenu);

        // Phone channels are grouped in pairs, and only the first channel of each pair gets an
        // entry, numbered from 1. With 4 phone channels, PH1 is channel 0 and PH2 is channel 2.
        // Lists.partition never returns an empty block, so get(0) is always present, and an empty
        // phone list adds no entry at all.
        List<List<MavenOutputChannelFX>> phonesBlocks = Lists.partition(facade.getPhonesChannels(), 2);
        for (int i = 0; i < phonesBlocks.size(); i++) {
            List<MavenOutputChannelFX> channels = phonesBlocks.get(i);
            List<MavenOutputChannelFX> leftChannelAsList = Collections.singletonList(channels.get(0));
            addItemEntry(new SimpleStringProperty("PH" + (i + 1)), leftChannelAsList, outputMenu);
        }

    }

    @Override
    protected void initAdditionalMenuItems() {
        // Adds one DSP menu after the standard items, with Flex Channels, MatMix 64x64 and Summing
        // Bus entries in that order. It then records that menu as the only element of
        // additionalMenus.
        Menu dspMenu = new Menu("DSP");
        getItems().add(dspMenu);

        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = facade.getDspFacade();

        addItemEntry(new SimpleStringProperty("Flex Channels"), dspFacade.getFlexChannels(), dspMenu);
        addItemEntry(new SimpleStringProperty("MatMix 64x64"), dspFacade.getMatrixMasters(), dspMenu);
        addItemEntry(new SimpleStringProperty("Summing Bus"), dspFacade.getSummingBusses(), dspMenu);

        additionalMenus = new Menu[]{dspMenu};
    }

    @Override
    public ChannelFX findChannel(List<Integer> channelOrdinals) {
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = facade.getDspFacade();
        // Element 0 is the category code. IN and OUT read the position from element 2,
        // MATRIX_SOURCE reads the bus from element 1 and the source from element 2, and the other
        // categories read element 1.
        int value = channelOrdinals.get(0);
        ChannelCategory fromValue = ChannelCategory.getFromValue(value);
        Integer ordinal;
        int relative;
        switch (fromValue) {
            case IN:
                ordinal = channelOrdinals.get(2);
                // Input ordinals from 800 up address generators by offset, so 803 gives generator
                // index 3, while 12 gives input index 12 from the full input list.
                if (ordinal >= 800) {
                    relative = ordinal - 800;
                    return (ChannelFX) facade.getGeneratorsChannels().get(relative);
                } else {
                    return (ChannelFX) facade.getInputChannels().get(ordinal);
                }
            case OUT:
                ordinal = channelOrdinals.get(2);
                // Output ordinals work the same way against the phone list. For example, 801 gives
                // phone index 1, the second channel of the first pair, which the menu itself never
                // lists.
                if (ordinal >= 800) {
                    relative = ordinal - 800;
                    return (ChannelFX) facade.getPhonesChannels().get(relative);
                } else
                    return (ChannelFX) facade.getOutputChannels().get(ordinal);
            case DSP:
                ordinal = channelOrdinals.get(1);
                return (ChannelFX) dspFacade.getFlexChannels().get(ordinal);
            case MATRIX_SOURCE:
                int busNumber = channelOrdinals.get(1);
                int channelNumber = channelOrdinals.get(2);
                // The bus at element 1 is cast to MavenMatrix64x64BusFacade to reach its source
                // list, and element 2 then picks the source within that bus.
                return (ChannelFX) ((MavenMatrix64x64BusFacade) dspFacade.getMatrix64x64Facade().getMatrixBusses().get(busNumber)).getSources().get(channelNumber);
            case MATRIX_MASTER:
                int number = channelOrdinals.get(1);
                return (ChannelFX) dspFacade.getMatrixMasters().get(number);
            case SUMMING_BUS:
                ordinal = channelOrdinals.get(1);
                return (ChannelFX) dspFacade.getSummingBusses().get(ordinal);
            // GROUP is resolved here even though none of the menus built above offers a group
            // entry.
            case GROUP:
                number = channelOrdinals.get(1);
                return (ChannelFX) dspFacade.getGroupChannels().get(number);
        }
        // Any category not handled by the switch yields null.
        return null;
    }

}
