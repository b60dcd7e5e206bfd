/*
 * Group-assignment building element for an Ace device. It passes the base class an ordering and an
 * ordinal function over channels. Output channels sort after all other channels and are keyed by
 * their position in the facade's output channel list. Every other channel is keyed by the routing
 * facade's default ordinal for its source.
 */
package pro.alvetro.directout.gui.ace.stage.group.assignment;

import java.util.List;

import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupAssignmentPanel;
import pro.alvetro.directout.gui.prodigy.groups.stage.ProdigyGroupBuildingElement;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceGroupAssignmentBuildingElement extends ProdigyGroupBuildingElement {

	public AceGroupAssignmentBuildingElement(final VirtualDeviceFX virtualDeviceFX,
	                                         final List<ChannelFX> channels) {
		// Comparator: two outputs compare by list position, so outputs at positions 2 and 5 give
		// -3 and the first sorts first; a single output always sorts after the non-output.
		super(virtualDeviceFX, channels, (first, second) -> {
			final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
			final List<AceOutputChannelFX> outputChannels = theFacade.getOutputChannels();
			if (first instanceof AceOutputChannelFX && second instanceof AceOutputChannelFX) {
				return outputChannels.indexOf(first) - outputChannels.indexOf(second);
			} else if (first instanceof AceOutputChannelFX) {
				return 1;
			} else if (second instanceof AceOutputChannelFX) {
				return -1;
			}

			final AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
			return routingFacade.getDefaultOrdinalFromSource(first) -
				routingFacade.getDefaultOrdinalFromSource(second);
		}, channelFX -> {
			final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
			final List<AceOutputChannelFX> outputChannels = theFacade.getOutputChannels();
			if (channelFX instanceof AceOutputChannelFX) {
				return outputChannels.indexOf(channelFX);
			}

			final AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
			return routingFacade.getDefaultOrdinalFromSource(channelFX);
		});
	}




	// Overridden methods:

	@Override
	public Class<? extends ProdigyGroupAssignmentPanel> getPanelClass() {
		return null;
	}
}
