/*
 * Meter eye for output block D of a MADI Netbase module, placed after the channels of blocks A, B
 * and C. After the parent setup it collects the channel-mode properties of slot facades 0 to 2 and
 * binds myChannelOffset to their summed counts at the current clock range. A change to any of the
 * three modes or to the clock range recomputes the offset.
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
 * The Class MavenMadiNetbaseOutputDMeterEye.
 */
public class MavenMadiNetbaseOutputDMeterEye extends MavenMadiNetbaseOutputMeterEye {
	
	/**
	 * Instantiates a new meter eye for output block D.
	 *
	 * @param device  the device
	 * @param theSlot the slot
	 */
	public MavenMadiNetbaseOutputDMeterEye(VirtualDeviceFX device, BasicMavenFacade.Slot theSlot) {
		// Index 3 yields the letter D in the spill type name and is passed on when the output tab
		// is picked.
		super(device, theSlot, 3);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		super.linkToProperties(virtualDeviceFX);
		ProdigyMadi2SlotFacade[] slotFacades = new ProdigyMadi2SlotFacade[] {
				moduleFacade.getSlotFacade(0),
				moduleFacade.getSlotFacade(1),
				moduleFacade.getSlotFacade(2)
			};
		List<ObservableObjectValue<ChannelCount>> observables = Arrays.stream(slotFacades)
				.<ObservableObjectValue<ChannelCount>>map(this::getChModeProperty)
				.toList();
		// block D starts after the channels used by the preceding blocks
		myChannelOffset.bind(
			Bindings.createIntegerBinding(() -> {
				// Each slot's raw count is rounded through ChannelMode before adding, so three
				// modes giving 64, 64 and 32 channels start block D at 160.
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
