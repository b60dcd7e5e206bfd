/*
 * Builds the group-assignment window for a Maven device by giving the base element a channel
 * comparator and a channel index function. Both look up the device facade on each call. Output
 * channels are ranked by their position in the facade's output list and other channels by routing
 * default ordinal. Only the comparator places outputs after all other channels.
 */
package pro.alvetro.directout.gui.maven.stage.group.assignment;

import java.util.List;

import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupAssignmentPanel;
import pro.alvetro.directout.gui.prodigy.groups.stage.ProdigyGroupBuildingElement;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenGroupAssignmentBuildingElement extends ProdigyGroupBuildingElement {

	public MavenGroupAssignmentBuildingElement(final VirtualDeviceFX virtualDeviceFX,
	                                         final List<ChannelFX> channels) {
		// Output channels sort after every other channel, in the order of the facade's output
		// list. All other channels sort by their routing default ordinal.
		super(virtualDeviceFX, channels, (first, second) -> {
			final MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
			final List<MavenOutputChannelFX> outputChannels = theFacade.getOutputChannels();
			if (first instanceof MavenOutputChannelFX && second instanceof MavenOutputChannelFX) {
				// The two list indices are subtracted: outputs at positions 2 and 5 give -3, so
				// the first sorts earlier. An output missing from the list gets index -1 and sorts
				// ahead of listed ones.
				return outputChannels.indexOf(first) - outputChannels.indexOf(second);
			} else if (first instanceof MavenOutputChannelFX) {
				return 1;
			} else if (second instanceof MavenOutputChannelFX) {
				return -1;
			}

			final MavenRoutingFacade routingFacade = theFacade.getRoutingFacade();
			return routingFacade.getDefaultOrdinalFromSource(first) -
				routingFacade.getDefaultOrdinalFromSource(second);
		}, channelFX -> {
			final MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
			final List<MavenOutputChannelFX> outputChannels = theFacade.getOutputChannels();
			if (channelFX instanceof MavenOutputChannelFX) {
				// This index does not separate outputs from other channels, so an output at
				// position 0 and a channel with default ordinal 0 map to the same value.
				return outputChannels.indexOf(channelFX);
			}

			final MavenRoutingFacade routingFacade = theFacade.getRoutingFacade();
			return routingFacade.getDefaultOrdinalFromSource(channelFX);
		});
	}




	// Overridden methods:

	@Override
	public Class<? extends ProdigyGroupAssignmentPanel> getPanelClass() {
		return null;
	}
}
