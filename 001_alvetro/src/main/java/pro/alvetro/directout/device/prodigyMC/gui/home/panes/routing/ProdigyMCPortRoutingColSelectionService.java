/*
 * Maps column selection in the port routing grid onto the snapshot scope. A column element's
 * position in allOutputs picks that column's output channels through ProdigyMCPortRoutingHelper.
 * Include and exclude set each channel's snapshot "value" flag, taken from the origin of its
 * routing destination, to true or false. isIncluded reports true only when every flag is true,
 * which includes an empty channel list.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.routing;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleStringProperty;

import pro.alvetro.components.presentation.patchgrid.colselection.SelectionService;
import pro.alvetro.directout.device.prodigyMC.facade.routing.ProdigyMCRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

public class ProdigyMCPortRoutingColSelectionService implements SelectionService<SimpleStringProperty> {
    private final SnapshotScopeSetFX scopeSetFX;
	/**
	 * Column order must match the indices the helper expects, since elements are found by
	 * position.
	 */
	private final List<SimpleStringProperty> allOutputs;
	private final ProdigyMCPortRoutingHelper prodigyMCPortRoutingHelper;

	public ProdigyMCPortRoutingColSelectionService(VirtualDeviceFX virtualDeviceFX, List<SimpleStringProperty> allOutputs) {
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        scopeSetFX = snapshotService.getScopeSetFX();
        this.allOutputs = allOutputs;

		prodigyMCPortRoutingHelper = new ProdigyMCPortRoutingHelper(virtualDeviceFX);
	}

	@Override
	public void include(SimpleStringProperty el) {
		setAllTo(el, true);
	}

	/**
	 * Shared by include and exclude; it finds the column's channels by index and sets every flag
	 * to b.
	 */
	private void setAllTo(SimpleStringProperty el, boolean b) {
		int idx = allOutputs.indexOf(el);
		List<ChannelOutFX> channelOutFXListForIdx = prodigyMCPortRoutingHelper.getChannelOutFXListForIdx(idx, true);
		for (ChannelOutFX channelOutFX : channelOutFXListForIdx) {
			BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(channelOutFX);
			booleanPropertyForChannelOut.set(b);
		}
	}

	@Override
	public void exclude(SimpleStringProperty el) {
		setAllTo(el, false);
	}

	/**
	 * Returns false at the first unset flag, otherwise true.
	 */
	@Override
	public boolean isIncluded(SimpleStringProperty el) {
		int idx = allOutputs.indexOf(el);
		List<ChannelOutFX> channelOutFXListForIdx = prodigyMCPortRoutingHelper.getChannelOutFXListForIdx(idx, true);
		for (ChannelOutFX channelOutFX : channelOutFXListForIdx) {
			BooleanProperty booleanPropertyForChannelOut = getBooleanProperty(channelOutFX);
			if (!booleanPropertyForChannelOut.get()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Looks up the per-device routing facade for the channel and returns the snapshot flag named
	 * "value" on its destination's origin.
	 */
	private BooleanProperty getBooleanProperty(ChannelOutFX el) {
		el.getOrdinal();
		ProdigyMCRoutingFacade routingFacade = ProdigyMCRoutingFacade.getInstance(el.getVirtualDeviceFX());
		return scopeSetFX.getSnapshottableBooleanProperty(routingFacade.getDestination(el).getOrigin(), "value");
	}
}
