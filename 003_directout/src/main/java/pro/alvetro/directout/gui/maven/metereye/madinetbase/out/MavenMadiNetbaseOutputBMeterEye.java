package pro.alvetro.directout.gui.maven.metereye.madinetbase.out;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade.ChannelCount;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The Class MavenMadiNetbaseOutputBMeterEye.
 */
public class MavenMadiNetbaseOutputBMeterEye extends MavenMadiNetbaseOutputMeterEye {
	
	/**
	 * Instantiates a new meter eye for output block B.
	 *
	 * @param device  the device
	 * @param theSlot the slot
	 */
	public MavenMadiNetbaseOutputBMeterEye(VirtualDeviceFX device, BasicMavenFacade.Slot theSlot) {
		// Block index 1 maps to letter B in the spill type name and output tab.
		super(device, theSlot, 1);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		super.linkToProperties(virtualDeviceFX);
		// Block A's channel mode comes from slot facade 0, so the offset is recomputed whenever
		// that mode or the clock range changes.
		ProdigyMadi2SlotFacade slotAFacade = moduleFacade.getSlotFacade(0);
		ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> slotAChMode = getChModeProperty(slotAFacade);
		// block B starts after the channels used by block A
		myChannelOffset.bind(
			Bindings.createIntegerBinding(() -> {
				ChannelCount chMode = slotAChMode.get();
				ASMData.ClockRange multiplier = clockRange.get();
				int channelNumber = chMode.getChannelNumber(multiplier);
				// The raw count is rounded to a ChannelMode, so the offset is that mode's channel
				// total rather than the raw count.
				ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);
				return closestMode.getChannels();
			}, slotAChMode, clockRange)
		);
	}
}
