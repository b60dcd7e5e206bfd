/*
 * Turns patch-grid gestures into routing writes for this device. A patch writes the source's
 * default ordinal into the destination's routing value, and an unpatch writes -1. Each write first
 * saves the destination through the pane's test mode. Every public entry point except unpatchCol
 * returns without effect when click protection disables clicks, and patch and toggle also reject
 * pairs the invalid-area service refuses. The 4-wire variants repeat the action on the mirrored
 * pair found by swapping grid indices.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.routing;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.InvalidAreaService;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.directout.device.prodigyMC.facade.routing.ProdigyMCRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

public class ProdigyMCPatchStrategy implements PatchStrategy<ChannelFX, ChannelFX> {
    private final PatchPane<ChannelFX, ChannelFX> patchPane;
    private final InvalidAreaService<ChannelFX, ChannelFX> invalidAreaService;
    private final ProdigyMCRoutingFacade prodigyMCRoutingFacade;

    public ProdigyMCPatchStrategy(
            ChannelToChannelRoutingPane prodigyMPDirectOutPane,
            VirtualDeviceFX virtualDeviceFX) {
        patchPane = prodigyMPDirectOutPane.getPatchPane();
        invalidAreaService = prodigyMPDirectOutPane.getPatchPane().getInvalidAreaService();
        prodigyMCRoutingFacade = ProdigyMCRoutingFacade.getInstance(virtualDeviceFX);
    }

    /**
     * Requires a valid cell and enabled clicks, then saves and writes the default source ordinal
     * into the destination value.
     */
    @Override
    public void patch(ChannelFX key, ChannelFX val) {
        if (!invalidAreaService.validPatch(key, val)) {
            return;
        }

        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();

        if (!clickEnabled) {
            return;
        }

        patchPane.getTestMode().savePatch(key);
        ValueFX destination = prodigyMCRoutingFacade.getDestination(key);
        int defaultSourceOrdinal = prodigyMCRoutingFacade.getDefaultOrdinalFromSource(val);
        destination.setValue(defaultSourceOrdinal);
    }

    /**
     * Mirrors by index: with key at index 3 and val at 10, it also patches the key at index 10
     * with the val at index 3. Pairs with an index above 319 get no mirror. The second patch call
     * repeats the checks, so the mirror can be skipped alone.
     */
    @Override
    public void patch4W(ChannelFX key, ChannelFX val) {
        patch(key, val);

        int iKey = patchPane.getAllKey().indexOf(key);
        int iVal = patchPane.getAllVal().indexOf(val);
        if (iKey > 319 || iVal > 319) {
            return;
        }
        ChannelFX key2 = patchPane.getAllKey().get(iVal);
        ChannelFX val2 = patchPane.getAllVal().get(iKey);
        patch(key2, val2);
    }
    
    /**
     * Patches when the source has a default ordinal and it differs from the current one; otherwise
     * unpatches. Clicking an already-routed cell clears it, and so does clicking a source with
     * ordinal -1.
     */
    @Override
    public void toggle(ChannelFX key, ChannelFX val) {
        if (!invalidAreaService.validPatch(key, val)) {
            return;
        }

        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();

        if (!clickEnabled) {
            return;
        }

        int defaultSourceOrdinal = prodigyMCRoutingFacade.getDefaultOrdinalFromSource(val);
        ValueFX destination = prodigyMCRoutingFacade.getDestination(key);
        Integer currentPatch = (Integer) destination.getValue();
        if (defaultSourceOrdinal != -1 && defaultSourceOrdinal != currentPatch) {
            // Fa un patch
            if (patchPane.getMultiSelectionService().is4WireActive()) {
                patch4W(key, val);
            }
            else {
                patch(key, val);
            }
        }
        else {
            // Fa un unpatch
            if (patchPane.getMultiSelectionService().is4WireActive()) {
                unpatch4W(key, val);
            }
            else {
                unpatch(key, val);
            }
        }
    }

    /**
     * Only the destination matters because each destination holds one source, so the whole column
     * is cleared.
     */
    @Override
    public void unpatch(ChannelFX key, ChannelFX val) {
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();

        if (!clickEnabled) {
            return;
        }

        unpatchCol(key);
    }

    /**
     * Clears the key's column and the column of the key at val's index, with the same 319 limit as
     * patch4W.
     */
    @Override
    public void unpatch4W(ChannelFX key, ChannelFX val) {
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();

        if (!clickEnabled) {
            return;
        }

        unpatchCol(key);
        int iKey = patchPane.getAllKey().indexOf(key);
        int iVal = patchPane.getAllVal().indexOf(val);
        if (iKey > 319 || iVal > 319) {
            return;
        }
        ChannelFX key2 = patchPane.getAllKey().get(iVal);

        unpatchCol(key2);
    }

    /**
     * Writes -1 with no click or validity check, so callers such as ProdigyMCChannelLinkToFX can
     * clear a column directly.
     */
    @Override
    public void unpatchCol(ChannelFX key) {
        patchPane.getTestMode().savePatch(key);
        ValueFX destination = prodigyMCRoutingFacade.getDestination(key);
        destination.setValue(-1);
    }

    /**
     * Left empty because sources are not stored per row; routing lives only in each destination
     * value.
     */
    @Override
    public void unpatchRow(ChannelFX val) {
        // Do nothing
    }

    @Override
    public void clear() {
        // Do nothing
    }
};
