/*
 * Meter eye for output block C of a MADI Netbase module, whose first channel depends on how many
 * channels blocks A and B take. After the parent setup it reads the channel-mode properties of
 * slot facades 0 and 1 and binds myChannelOffset to their combined channel count at the current
 * clock range. The offset is recomputed whenever either mode or the clock range changes.
 */
package pro.alvetro.directout.gui.maven.metereye.madinetbase.out;

import java.util.Arrays;
import java.util.List;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade.ChannelCount;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

/**
 * The Class MavenMadiNetbaseOutputCMeterEye.
 */
public class MavenMadiNetbaseOutputCMeterEye extends MavenMadiNetbaseOutputMeterEye {
	
	/**
	 * Instantiates a new meter eye for output block C.
	 *
	 * @param device  the device
	 * @param theSlot the slot
	 */
	public MavenMadiNetbaseOutputCMeterEye(VirtualDeviceFX device, BasicMavenFacade.Slot theSlot) {
		// Block index 2 makes the spill type name and the output tab lookup resolve to block C.
		super(device, theSlot, 2);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		super.linkToProperties(virtualDeviceFX);
		ProdigyMadi2SlotFacade[] slotFacades = new ProdigyMadi2SlotFacade[] {
				moduleFacade.getSlotFacade(0),
				moduleFacade.getSlotFacade(1)
			};
		List<ObservableObjectValue<ChannelCount>> observables = Arrays.stream(slotFacades)
				.<ObservableObjectValue<ChannelCount>>map(this::getChModeProperty)
				.toList();
		// block C starts after the channels used by the preceding blocks
		myChannelOffset.bind(
			Bindings.createIntegerBinding(() -> {
				// Each preceding slot's count is snapped to a ChannelMode before it is added, so
				// modes giving 64 and 32 channels put block C at 96.
				int offset = 0;
				ASMData.ClockRange multiplier = clockRange.get();
				for (ObservableObjectValue<ChannelCount> channelMode : observables) {
					ChannelCount chMode = channelMode.get();
					int channelNumber = chMode.getChannelNumber(multiplier);
					ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);
					offset += closestMode.getChannels();
				}
				return offset;
			}, ArraysUtils.append(observables.toArray(new Observable[0]), clockRange))
		);
	}

}
