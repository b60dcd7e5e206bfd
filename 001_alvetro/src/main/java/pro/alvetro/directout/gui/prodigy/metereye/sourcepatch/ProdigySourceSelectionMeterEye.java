/*
 * Meter eye with a fixed 40-unit radius that, on construction, shows channelNumber channels of the
 * given list starting at startingChannel.
 */
package pro.alvetro.directout.gui.prodigy.metereye.sourcepatch;

import java.util.List;

import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigySourceSelectionMeterEye extends MeterEye {

	public static final double RADIUS_DEFAULT = 40.0D;

	public ProdigySourceSelectionMeterEye(VirtualDeviceFX virtualDeviceFX,
										  List<? extends ChannelFX> channels,
										  int startingChannel,
										  int channelNumber) {
		super(virtualDeviceFX, RADIUS_DEFAULT, channelNumber);
		// Channels are assigned only after the base constructor has sized the eye for
		// channelNumber channels.
		changeChannels(channels, startingChannel, channelNumber);
	}
}
