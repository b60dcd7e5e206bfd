/*
 * Stores the selection of each output channel as a map-entry snapshot flag on the device's
 * direct-out domain object. The key is the channel's ordinal within that object's "patches" map.
 * Both the scope set and the direct-out object are read once, at construction, so later
 * replacements on the device are not seen.
 */
package pro.alvetro.components.presentation.patchgrid.colselection;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public class DirectOutColSelectionService implements SelectionService<ChannelOutFX> {

	private final SnapshotScopeSetFX scopeSetFX;
	private final DirectOut origin;

	public DirectOutColSelectionService(VirtualDeviceFX virtualDeviceFX) {
		final SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
		scopeSetFX = snapshotService.getScopeSetFX();
		DirectOutFX directOut = virtualDeviceFX.getDirectOut();
		origin = directOut.getOrigin();
	}

	@Override
	public void include(ChannelOutFX col) {
		final BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(col);
		booleanPropertyForChannelOut.set(true);
	}

	@Override
	public void exclude(ChannelOutFX col) {
		final BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(col);
		booleanPropertyForChannelOut.set(false);
	}

	@Override
	public boolean isIncluded(ChannelOutFX col) {
		final BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(col);
		return booleanPropertyForChannelOut.get();
	}

	private BooleanProperty getBooleanProperty(ChannelOutFX col) {
		// Example: a channel with ordinal 3 maps to the flag for entry 3 of "patches". Channels
		// with equal ordinals share one flag.
		int ordinal = col.getOrdinal();
		return scopeSetFX.getSnapshottableMapEntryGranularityBooleanProperty(origin, "patches", ordinal);
	}

}
