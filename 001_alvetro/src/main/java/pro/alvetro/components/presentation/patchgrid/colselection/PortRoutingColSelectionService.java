/*
 * Selects an output channel type by fanning out to the direct-out "patches" entry flag of each of
 * its output channels, keyed by ordinal. include and exclude set every channel's flag, while
 * isIncluded is true only when all of them are set. Example: flags true and false give false, so
 * toggle includes both. A type with no channels reports true, and include and exclude do nothing
 * for it.
 */
package pro.alvetro.components.presentation.patchgrid.colselection;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public class PortRoutingColSelectionService implements SelectionService<ChannelTypeOutFX> {

	private final SnapshotScopeSetFX scopeSetFX;
	private final DirectOut origin;

	public PortRoutingColSelectionService(VirtualDeviceFX virtualDeviceFX) {
		final SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
		scopeSetFX = snapshotService.getScopeSetFX();
		DirectOutFX directOut = virtualDeviceFX.getDirectOut();
		origin = directOut.getOrigin();
	}

	@Override
	public void include(ChannelTypeOutFX el) {
		for (ChannelOutFX channelOutFX : el.getChannelOutList()) {
			final BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(channelOutFX);
			booleanPropertyForChannelOut.set(true);
		}
	}

	@Override
	public void exclude(ChannelTypeOutFX el) {
		for (ChannelOutFX channelOutFX : el.getChannelOutList()) {
			final BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(channelOutFX);
			booleanPropertyForChannelOut.set(false);
		}
	}

	@Override
	public boolean isIncluded(ChannelTypeOutFX el) {
		for (ChannelOutFX channelOutFX : el.getChannelOutList()) {
			final BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(channelOutFX);
			// Stops at the first cleared flag, since one excluded channel makes the whole type
			// excluded.
			if (!booleanPropertyForChannelOut.get()){
				return false;
			}
		}
		return true;
	}

	private BooleanProperty getBooleanProperty(ChannelOutFX el) {
		int ordinal = el.getOrdinal();
		return scopeSetFX.getSnapshottableMapEntryGranularityBooleanProperty(origin, "patches", ordinal);
	}

}
