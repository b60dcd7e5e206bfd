/*
 * Gives the M1k2 routing pane its own patch strategy type; it only forwards the patch pane to the
 * base strategy and adds no behaviour.
 */
package pro.alvetro.directout.device.m1k2.gui.home;

import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.PortRoutingPatchStrategy;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;

public class M1k2PortRoutingPatchStrategy extends PortRoutingPatchStrategy {

	public M1k2PortRoutingPatchStrategy(final PatchPane<ChannelTypeOutFX, ChannelTypeInFX> patchPane) {
		super(patchPane);
	}

}
