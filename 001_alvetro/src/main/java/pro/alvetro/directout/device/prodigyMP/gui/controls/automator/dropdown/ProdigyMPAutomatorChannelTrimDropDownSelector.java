/*
 * Same lookup and menu building as the channel selector, applied to the shared trim drop-down.
 * Group channels are left out, both from the DSP submenu and from the ordinal lookup.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.dropdown;

import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.Menu;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelTrimDropDownSelector;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPAutomatorChannelTrimDropDownSelector extends AutomatorChannelTrimDropDownSelector {
	
	/**
	 * Constructor.
	 *
	 * @param virtualDeviceFX the {@link VirtualDeviceFX}
	 */
	public ProdigyMPAutomatorChannelTrimDropDownSelector(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}
	
	@Override
	public ChannelFX findChannel(final List<Integer> channelOrdinals) {
		// The superclass lookup runs first; DSP facade lists are consulted only when it returns
		// null.
		final ChannelFX channelFX = super.findChannel(channelOrdinals);
		if (channelFX != null) return channelFX;
		final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
		int value = channelOrdinals.get(0);
		final ChannelCategory channelCategory = ChannelCategory.getFromValue(value);
		// No GROUP case exists here, so group ordinals fall through to null unless the superclass
		// resolved them.
		switch (channelCategory) {
			case DSP:
				return dspFacade.getFlexChannels().get(channelOrdinals.get(1));
			case MATRIX_SOURCE:
				final int matrixNumber = channelOrdinals.get(1);
				final int busNumber = channelOrdinals.get(2);
				final int channelNumber = channelOrdinals.get(3);
				// For example [category, 0, 2, 5] gives the first flat matrix, its third bus, then
				// that bus's sixth source; a too-short list or an out-of-range index throws.
				return dspFacade.getMatricesFlat().get(matrixNumber).getMatrixBusses().get(busNumber).getSources().get(channelNumber);
			case MATRIX_MASTER:
				final int matrixNumber2 = channelOrdinals.get(1);
				final int number = channelOrdinals.get(2);
				return dspFacade.getMatricesFlat().get(matrixNumber2).getMatrixBusses().get(number).getMaster();
			case SUMMING_BUS:
				return dspFacade.getSummingBusses().get(channelOrdinals.get(1));
		}
		// Also reached for categories listed in the enum but without a case here.
		return null;
	}
	
	@Override
	protected void initAdditionalMenuItems() {
		Menu dspMenu = new Menu("DSP");
		getItems().add(dspMenu);
		ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
		addItemEntry(new SimpleStringProperty("Flex Channels"), dspFacade.getFlexChannels(), dspMenu);
		addItemEntry(new SimpleStringProperty("MatMix 16x4"), dspFacade.getMatrix16x4Masters(), dspMenu);
		addItemEntry(new SimpleStringProperty("MatMix 8x8"), dspFacade.getMatrix8x8Masters(), dspMenu);
		addItemEntry(new SimpleStringProperty("Summing Bus"), dspFacade.getSummingBusses(), dspMenu);
		// Only the DSP submenu is kept as the additional menu; it holds four groups rather than
		// five.
		additionalMenus = new Menu[] { dspMenu };
	}
}
