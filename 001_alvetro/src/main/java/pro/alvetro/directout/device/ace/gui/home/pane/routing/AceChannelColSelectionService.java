/*
 * Lets a patch-grid column selection read and toggle a per-channel flag kept in the device's
 * snapshot scope set. include, exclude and isIncluded all resolve the same boolean property for a
 * channel. They then set it to true, set it to false or read it.
 */
package pro.alvetro.directout.device.ace.gui.home.pane.routing;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public class AceChannelColSelectionService implements SelectionService<ChannelFX> {

	private final AceRoutingFacade routingFacade;
	private final SnapshotScopeSetFX scopeSetFX;

	public AceChannelColSelectionService(VirtualDeviceFX virtualDeviceFX,
			AceRoutingFacade routingFacade) {
		this.routingFacade = routingFacade;

		SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
		this.scopeSetFX = snapshotService.getScopeSetFX();
	}

	@Override
	public void include(ChannelFX col) {
		BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(col);
		booleanPropertyForChannelOut.set(true);
	}

	@Override
	public void exclude(ChannelFX col) {
		BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(col);
		booleanPropertyForChannelOut.set(false);
	}

	@Override
	public boolean isIncluded(ChannelFX col) {
		BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(col);
		return booleanPropertyForChannelOut.get();
	}

	/**
	 * Maps the channel to its routing ValueFX, takes that value's origin, and asks the scope set
	 * for the snapshottable boolean property named "value" on it. If the lookup returns null for a
	 * channel, getOrigin() throws NullPointerException.
	 */
	private BooleanProperty getBooleanProperty(ChannelFX col) {
		ValueFX valueFX = this.routingFacade.getDestinationToRouting().get(col);
        Value origin = valueFX.getOrigin();
		return scopeSetFX.getSnapshottableBooleanProperty(origin,"value");
	}

}
