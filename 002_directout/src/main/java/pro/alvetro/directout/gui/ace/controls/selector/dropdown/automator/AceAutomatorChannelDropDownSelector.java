/*
 * Builds the automator's channel menus for an ACE device and turns stored channel references back
 * into channel objects. init adds an input entry and an output entry for each slot, then the
 * generator inputs and one left channel per headphone pair. initAdditionalMenuItems adds a DSP
 * submenu and records it in additionalMenus. findChannel reads a list of integers whose first
 * element is a ChannelCategory value and whose later elements index the facade's channel lists.
 */
package pro.alvetro.directout.gui.ace.controls.selector.dropdown.automator;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.Menu;

import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAutomatorChannelDropDownSelector extends AutomatorChannelDropDownSelector {

    public AceAutomatorChannelDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        for (AceFacade.Slot slot : AceFacade.Slot.values()) {
            int slotNameIdx = slot.getSlotNameIdx();

            // IN
            List<AceInputChannelFX> channels = theFacade.getInputChannelsFromSlot(slot);
            // subList needs at least 64 channels in a network slot, otherwise it throws
            // IndexOutOfBoundsException.
            if (slot.isNetwork()) {
                channels = channels.subList(0, 64); // only the first 64 channels
            }
            AceSlotNameFacade nameFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(slotNameIdx);
            addItemEntry(nameFacade.nameProperty(), channels, inputMenu);

            // OUT
            List<AceOutputChannelFX> outputChannels = theFacade.getOutputChannelsFromSlot(slot);
            if (slot.isNetwork()) {
                outputChannels = outputChannels.subList(0, 64); // only the first 64 channels
            }
            AceSlotNameFacade outputNameFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(slotNameIdx);
            addItemEntry(outputNameFacade.nameProperty(), outputChannels, outputMenu);

        }

        // GENERATOR CHANNELS
        List<AceInputChannelFX> tmpGenerators = theFacade.getGeneratorsChannels();
        // subList(2, size) needs at least two generator channels. findChannel still indexes the
        // full generator list, so ordinal 802 gives the first channel listed here.
        List<AceInputChannelFX> generators = tmpGenerators.subList(2, tmpGenerators.size()); // skip the first two channels
        addItemEntry(new SimpleStringProperty("GENERATOR"), generators, inputMenu);

        // PHONES
        List<List<AceOutputChannelFX>> phonesBlocks = Lists.partition(theFacade.getPhonesChannels(), 2);
        // Lists.partition splits the phones list into consecutive pairs. For example, six channels
        // give blocks [0,1], [2,3] and [4,5], labelled PH1 to PH3. With an odd count the last
        // block holds one channel, and get(0) still works on it.
        for (int i = 0; i < phonesBlocks.size(); i++) {
            List<AceOutputChannelFX> channels = phonesBlocks.get(i);
            List<AceOutputChannelFX> leftChannelAsList = Collections.singletonList(channels.get(0)); // use just left channels
            addItemEntry(new SimpleStringProperty("PH" + (i + 1)), leftChannelAsList, outputMenu);
        }

    }

    @Override
    protected void initAdditionalMenuItems() {
        // The DSP submenu joins this control's items, and the entries below go into it rather than
        // into the input or output menus.
        Menu dspMenu = new Menu("DSP");
        this.getItems().add(dspMenu);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();

        // flex channels
        addItemEntry(new SimpleStringProperty("Flex Channels"), dspFacade.getFlexChannels(), dspMenu);

        // matrix
        addItemEntry(new SimpleStringProperty("MatMix 64x64"), dspFacade.getMatrixMasters(), dspMenu);

        // summing buss
        addItemEntry(new SimpleStringProperty("Summing Bus"), dspFacade.getSummingBusses(), dspMenu);

        // additionalMenus becomes a new one-element array holding only the DSP menu.
        additionalMenus = new Menu[1];
        additionalMenus[0] = dspMenu;
    }

    @Override
    public ChannelFX findChannel(List<Integer> channelOrdinals) {

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();

        // Element 0 selects the category. IN, OUT and MATRIX_SOURCE need three elements, and the
        // other categories read element 1.
        int value = channelOrdinals.get(0);
        ChannelCategory fromValue = ChannelCategory.getFromValue(value);
        switch (fromValue) {
            case IN: {
                Integer ordinal = channelOrdinals.get(2);
                // Input ordinals from 800 up address generators, so 803 gives index 3 of the full
                // generator list. Lower ordinals index the input channel list directly.
                if (ordinal >= 800) {
                    // generator
                    int relative = ordinal - 800;
                    return theFacade.getGeneratorsChannels().get(relative);
                } else {
                    return theFacade.getInputChannels().get(ordinal);
                }
            }
            case OUT: {
                Integer ordinal = channelOrdinals.get(2);
                // Output ordinals from 780 up address phones, so 781 picks phones channel 1, the
                // second channel of the first pair. Lower ordinals index the output list.
                if (ordinal >= 780) {
                    // phones
                    int relative = ordinal - 780;
                    return theFacade.getPhonesChannels().get(relative);
                } else {
                    return theFacade.getOutputChannels().get(ordinal);
                }
            }
            case DSP: {
                Integer ordinal = channelOrdinals.get(1);
                return dspFacade.getFlexChannels().get(ordinal);
            }
            case MATRIX_SOURCE: {
                int busNumber = channelOrdinals.get(1);
                int channelNumber = channelOrdinals.get(2);
                // Element 1 picks the bus and element 2 the source within it. The cast to
                // AceMatrix64x64BusFacade is what reaches getSources.
                return ((AceMatrix64x64BusFacade) dspFacade.getMatrix64x64Facade().getMatrixBusses().get(busNumber)).getSources().get(channelNumber);
            }
            case MATRIX_MASTER: {
                int number = channelOrdinals.get(1);
                return dspFacade.getMatrixMasters().get(number);
            }
            case SUMMING_BUS: {
                Integer ordinal = channelOrdinals.get(1);
                return dspFacade.getSummingBusses().get(ordinal);
            }
            case GROUP: {
                int number = channelOrdinals.get(1);
                return dspFacade.getGroupChannels().get(number);
            }
        }
        return null;
    }
}
