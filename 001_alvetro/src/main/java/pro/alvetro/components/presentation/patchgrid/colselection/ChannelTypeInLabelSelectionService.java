/*
 * Stores the selection of an input channel type as the snapshot scope flag for the "name" field of
 * its domain object. The scope set is taken from the device's snapshot service once, at
 * construction, and reused afterwards. Unlike the per-channel service, these methods do no null
 * check, so they require the lookup to return a property.
 */
package pro.alvetro.components.presentation.patchgrid.colselection;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public class ChannelTypeInLabelSelectionService implements SelectionService<ChannelTypeInFX> {

	private final SnapshotScopeSetFX scopeSetFX;

	public ChannelTypeInLabelSelectionService(VirtualDeviceFX virtualDeviceFX) {
		SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
		scopeSetFX = snapshotService.getScopeSetFX();
	}

	@Override
	public void include(ChannelTypeInFX el) {
		final BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(el);
		booleanPropertyForChannelOut.set(true);
	}

	@Override
	public void exclude(ChannelTypeInFX el) {
		final BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(el);
		booleanPropertyForChannelOut.set(false);
	}

	@Override
	public boolean isIncluded(ChannelTypeInFX el) {
		final BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(el);
		return booleanPropertyForChannelOut.get();
	}

	private BooleanProperty getBooleanProperty(ChannelTypeInFX el) {
		ChannelTypeIn origin = el.getOrigin();
		// The flag is looked up per call on the underlying domain object, not on the FX wrapper.
		return scopeSetFX.getSnapshottableBooleanProperty(origin, "name");
	}

}
