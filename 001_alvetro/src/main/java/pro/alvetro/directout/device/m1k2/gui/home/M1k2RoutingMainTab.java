/*
 * Shows the M1k2 routing matrix of 32 rows by 48 columns and keeps its locked crosspoints in step
 * with the device's lockedXPSet status.
 */
package pro.alvetro.directout.device.m1k2.gui.home;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.geometry.Insets;

import pro.alvetro.components.presentation.patchgrid.DirectOutPane;
import pro.alvetro.directout.device.m1k2.domain.LockedXP;
import pro.alvetro.directout.device.m1k2.gui.M1k2PatchNames;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.tab.TabNames;

public class M1k2RoutingMainTab extends DirectOutPane {
	
	private static final int ROWS = 32;
	
	private static final int COLS = 48;

	public M1k2RoutingMainTab(final M1k2Home home) {
		super(home.getVirtualDeviceFX(), ROWS, COLS);
		final var virtualDeviceFX = home.getVirtualDeviceFX();
		super.setVirtualDeviceFX(virtualDeviceFX);
		super.init(virtualDeviceFX.getChannelTypeOutList(), virtualDeviceFX.getChannelTypeInList(), TabNames.getSubclass(M1k2PatchNames.class, "Output"), TabNames.getSubclass(M1k2PatchNames.class, "Input"));
		super.setPadding(new Insets(0, 0, 15, 0));
		// Every input and output port is passed, so meters are disabled for all of them.
		setDisabledInputMeterPorts(virtualDeviceFX.getChannelTypeInList().toArray(new ChannelTypeInFX[0]));
		setDisabledOutputMeterPorts(virtualDeviceFX.getChannelTypeOutList().toArray(new ChannelTypeOutFX[0]));

		final var flattenChannelOutList = virtualDeviceFX.getFlattenChannelOutList();
		final var lockedXPSet = virtualDeviceFX.getStatusProperty("lockedXPSet");
		// Each run clears all locks, then locks the output channel found at each locked index in
		// the flattened output list; for example, locked indices 2 and 5 lock entries 2 and 5.
		final InvalidationListener lockedListener = observable -> {
			final var value = lockedXPSet.getValue();
			final var lockedXP = (LockedXP)value;
			getPatchPane().getInternalPatchService().clearLocked();
			for (final var lockedIdx : lockedXP.getLocked()) {
				final var channelOutFX = flattenChannelOutList.get(lockedIdx);
				getPatchPane().getInternalPatchService().lock(channelOutFX);
				getPatchPane().updateForeground();
			}
		};
		lockedXPSet.valueProperty().addListener(new WeakInvalidationListener(lockedListener));
		// Run once right away so the current locks show before any change; the observable argument
		// is not used.
		lockedListener.invalidated(null);
	}
}
