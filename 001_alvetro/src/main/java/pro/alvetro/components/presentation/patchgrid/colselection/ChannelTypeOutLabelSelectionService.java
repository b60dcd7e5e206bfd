/*
 * Stores the selection of an output channel type as the snapshot scope flag for the "name" field
 * of its domain object. The scope set is read from the device's snapshot service once, at
 * construction, and reused afterwards. Unlike the per-channel service, these methods perform no
 * null check, so they require the lookup to return a property.
 */
package pro.alvetro.components.presentation.patchgrid.colselection;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public class ChannelTypeOutLabelSelectionService implements SelectionService<ChannelTypeOutFX> {

	private final SnapshotScopeSetFX scopeSetFX;

	public ChannelTypeOutLabelSelectionService(VirtualDeviceFX virtualDeviceFX) {
		SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
		scopeSetFX = snapshotService.getScopeSetFX();
	}

	@Override
	public void include(ChannelTypeOutFX el) {
		final BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(el);
		booleanPropertyForChannelOut.set(true);
	}

	@Override
	public void exclude(ChannelTypeOutFX el) {
		final BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(el);
		booleanPropertyForChannelOut.set(false);
	}

	@Override
	public boolean isIncluded(ChannelTypeOutFX el) {
		final BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(el);
		return booleanPropertyForChannelOut.get();
	}

	private BooleanProperty getBooleanProperty(ChannelTypeOutFX el) {
		ChannelTypeOut origin = el.getOrigin();
		// The flag belongs to the underlying domain object, not to its FX wrapper.
		return scopeSetFX.getSnapshottableBooleanProperty(origin, "name");
	}

}
