/*
 * Builds the MX channel drop-down used by automator triggers and resolves a stored channel
 * reference back to a channel object. init adds one entry per slot under input and output,
 * generator channels under input, and the left channel of each headphone pair under output.
 * initAdditionalMenuItems adds a DSP menu for flex channels, matrix masters, summing busses and
 * groups. findChannel uses the same facade lists. It reads the category from the first ordinal and
 * a list index from the second or third.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.dropdown;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.Menu;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXOutputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXAutomatorChannelDropDownSelector extends AutomatorChannelDropDownSelector {

	public ProdigyMXAutomatorChannelDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}
	
	@Override
	protected void init(VirtualDeviceFX virtualDeviceFX) {
		// Base setup runs first; the MX entries below are then added to inputMenu and outputMenu.
		super.init(virtualDeviceFX);

		ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);

		
		for (ProdigyMXFacade.Slot slot : ProdigyMXFacade.Slot.values()) {

			// One index selects both the input and the output slot name, so the two name lists
			// must line up by slot.
			int slotNameIdx = slot.getSlotNameIdx();
			
			{
				List<ProdigyMXInputChannelFX> channels = facade.getInputChannelsFromSlot(slot);
				ProdigySlotNameFacade nameFacade = (ProdigySlotNameFacade) ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(slotNameIdx);
				// The name property itself is passed rather than its current text.
				addItemEntry(nameFacade.nameProperty(), channels, inputMenu);
			}

			{
				List<ProdigyMXOutputChannelFX> channels = facade.getOutputChannelsFromSlot(slot);
				ProdigySlotNameFacade nameFacade = (ProdigySlotNameFacade) ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesOut().get(slotNameIdx);
				addItemEntry(nameFacade.nameProperty(), channels, outputMenu);
			}
			
		}			
		
		{
			List<ProdigyMXInputChannelFX> tmpGenerators = facade.getGeneratorsChannels();
			// The first two generator channels are left out of the menu, so the list needs at
			// least two entries or subList throws. findChannel still indexes the full generator
			// list.
			List<ProdigyMXInputChannelFX> generators = tmpGenerators.subList(2, tmpGenerators.size());
			addItemEntry(new SimpleStringProperty("GENERATOR"), generators, inputMenu);
		}

		
		{
			// Groups headphone channels into pairs. For example, four channels give two blocks:
			// PH1 holds channels 0 and 1, and PH2 holds channels 2 and 3. An odd last channel
			// forms a one-item block.
			List<List<ProdigyMXOutputChannelFX>> phonesBlocks = Lists.partition(facade.getPhonesChannels(), 2);
			
			for (int i = 0; i < phonesBlocks.size(); i++) {
				List<ProdigyMXOutputChannelFX> channels = phonesBlocks.get(i);
				
				//Add only left channel
				List<ProdigyMXOutputChannelFX> leftChannelAsList = Collections.singletonList(channels.get(0));
				// Labels start at PH1. Only channel 0 of each block is listed, which is the left
				// channel.
				addItemEntry(new SimpleStringProperty("PH" + (i + 1)), leftChannelAsList, outputMenu);
			}			
		}
	}
	
	@Override
	public ChannelFX findChannel(List<Integer> channelOrdinals) {

		ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
		ProdigyMXDspFacade dspFacade = facade.getDspFacade();

		// Element 0 is the channel category. IN, OUT and MATRIX_SOURCE need at least three
		// elements, and the other categories need at least two.
		final int value = channelOrdinals.get(0);
		ChannelCategory fromValue = ChannelCategory.getFromValue(value);

		switch (fromValue) {
		case IN:
			Integer ordinal = channelOrdinals.get(2);
			// Input ordinals of 1664 and up address generators, offset by 1664. For example, 1666
			// gives generator index 2 in the full, unskipped list.
			if(ordinal >= 1664) {
				int relative = ordinal - 1664;
				return facade.getGeneratorsChannels().get(relative);
			}else {
				return facade.getInputChannels().get(ordinal);
			}
		case OUT:
			ordinal = channelOrdinals.get(2);
			// Output ordinals of 1664 and up address headphone channels the same way. For example,
			// 1665 gives phones index 1, which is the right channel of PH1 and is not offered in
			// the menu.
			if(ordinal >= 1664) {
				int relative = ordinal - 1664;
				return facade.getPhonesChannels().get(relative);
			}else {
				return facade.getOutputChannels().get(ordinal);
			}
		case DSP:
			ordinal = channelOrdinals.get(1);
			return dspFacade.getFlexChannels().get(ordinal);
		case MATRIX_SOURCE:
			int busNumber = channelOrdinals.get(1);
			int channelNumber = channelOrdinals.get(2);
			// Element 1 picks the 64x64 bus and element 2 the source within it. The bus is cast to
			// the MX bus facade to reach its sources.
			return ((ProdigyMXMatrix64x64BusFacade) dspFacade.getMatrix64x64Facade().getMatrixBusses().get(busNumber)).getSources().get(channelNumber);
		case MATRIX_MASTER:
			int number = channelOrdinals.get(1);
			return dspFacade.getMatrixMasters().get(number);
		case SUMMING_BUS:
			ordinal = channelOrdinals.get(1);
			return dspFacade.getSummingBusses().get(ordinal);
		case GROUP:
			number = channelOrdinals.get(1);
			return dspFacade.getGroupChannels().get(number);
		default:
			// Categories not handled here resolve to null.
			return null;
		}
	}
	
	@Override
	protected void initAdditionalMenuItems() {

		Menu dspMenu = new Menu("DSP");
		// The DSP menu joins the selector's top-level items. The four entries that follow fill its
		// submenu.
		getItems().add(dspMenu);

		ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
		
		addItemEntry(new SimpleStringProperty("Flex Channels"), dspFacade.getFlexChannels(), dspMenu);
		addItemEntry(new SimpleStringProperty("MatMix 64x64"), dspFacade.getMatrixMasters(), dspMenu);
		addItemEntry(new SimpleStringProperty("Summing Bus"), dspFacade.getSummingBusses(), dspMenu);
		addItemEntry(new SimpleStringProperty("Groups"), dspFacade.getGroupChannels(), dspMenu);
		
		// Records the DSP menu as the only additional menu.
		additionalMenus = new Menu[] { dspMenu, };

	}
	
}
