package pro.alvetro.directout.device.prodigyMP.gui.home.panes.routing;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.InvalidAreaService;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

/**
 * The class in charge to manage the connection logics between left and right side.
 * Implements PatchStrategy and extends the default behaviour changing how the patch and unpatch are treated.
 */
public class ProdigyMPPatchStrategy implements PatchStrategy<ChannelFX, ChannelFX> {

    private final InvalidAreaService<ChannelFX, ChannelFX> invalidAreaService;
    private final PatchPane<ChannelFX, ChannelFX> patchPane;
    private final ProdigyMPRoutingFacade prodigyMPRoutingFacade;

    /**
     * Extract the reference to the Patch Pane, the Invalid Area Service and the Routing Facade
     * and sets to the attached private variable to be used for the computation.
     *
     * @param prodigyMPDirectOutPane to get Patch Pane, Invalid Area Service and Routing Facade
     * @param virtualDeviceFX        the Source where the Prodigy MP is coming from.
     */
    public ProdigyMPPatchStrategy(ChannelToChannelRoutingPane prodigyMPDirectOutPane, VirtualDeviceFX virtualDeviceFX) {
        this.patchPane = prodigyMPDirectOutPane.getPatchPane();
        this.invalidAreaService = prodigyMPDirectOutPane.getPatchPane().getInvalidAreaService();
        this.prodigyMPRoutingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
    }

    /**
     * Patches the current destination (key) with its new changed source (val).
     *
     * @param key is of type ChannelFX and is the Destination.
     * @param val is of type ChannelFX and is the Source.
     */
    @Override
    public void patch(ChannelFX key, ChannelFX val) {
        // A plain patch uses pick-off point 0.
        patch(key, val, 0);
    }

    /**
     * Patch a channel given is allowed. It sets the desired state.
     *
     * @param key      is of type ChannelFX and is the Destination.
     * @param val      is of type ChannelFX and is the Source.
     * @param pickOff is of type int and represent the pick-off point of a specific channel.
     */
    public void patch(ChannelFX key, ChannelFX val, int pickOff) {

        // Checked in this order: validity, then click protection. Nothing is recorded or written
        // if either check fails.
        if (!invalidAreaService.validPatch(key, val))
            return;

        final boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();

        if (!clickEnabled)
            return;

        // Recorded before the routing value is changed.
        patchPane.getTestMode().savePatch(key);

        ValueFX destination;

        destination = prodigyMPRoutingFacade.getDestination(key);

        int defaultSourceOrdinal = prodigyMPRoutingFacade.getDefaultOrdinalFromSource(val);

        boolean permitMultiplePickOff = prodigyMPRoutingFacade.permitsMultiplePickOff(val);

        // For a source with several pick-off points, the point is added to the default ordinal.
        // For example, default 100 with pick-off 2 gives 102. Other sources ignore pickOff.
        if (permitMultiplePickOff) {

          destination.setValue(defaultSourceOrdinal + pickOff);
        } else {
          destination.setValue(defaultSourceOrdinal);
        }
    }

    /**
     * Patch 4 Wire Connection, it calls the standard patch method and sets a reverse connection
     * when both indexes are within the first 416 channels.
     *
     * @param key is of type ChannelFX and is the Destination.
     * @param val is of type ChannelFX and is the Source.
     */
    @Override
    public void patch4W(ChannelFX key, ChannelFX val) {

        patch(key, val);

        // The reverse patch swaps the indices. A destination at 3 patched from a source at 10 also
        // patches the destination at 10 from the source at 3. Only indices up to 415 are mirrored.
        int iKey = patchPane.getAllKey().indexOf(key);
        int iVal = patchPane.getAllVal().indexOf(val);

        if (iKey > 415 || iVal > 415)
            return;

        ChannelFX key2 = patchPane.getAllKey().get(iVal);
        ChannelFX val2 = patchPane.getAllVal().get(iKey);

        // Goes through patch(), so the reverse patch gets the same checks and uses pick-off point
        // 0.
        patch(key2, val2);
    }

    /**
     * Patches or unpatches the connection depending on whether the source is already patched
     * to the destination, after checking that the patch is valid and clicks are enabled.
     *
     * @param key is of type ChannelFX and is the Destination.
     * @param val is of type ChannelFX and is the Source.
     */
    @Override
    public void toggle(ChannelFX key, ChannelFX val) {

        if (!invalidAreaService.validPatch(key, val))
            return;

        final boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();

        if (!clickEnabled)
            return;

        int defaultSourceOrdinal = prodigyMPRoutingFacade.getDefaultOrdinalFromSource(val);
        ValueFX destination = prodigyMPRoutingFacade.getDestination(key);

        Integer currentPatch = (Integer) destination.getValue();

        // Unpatches when the source has no default ordinal or the destination already holds
        // exactly that ordinal. A pick-off patch such as default + 2 does not match, so a click
        // patches the destination back to the default ordinal.
        if (defaultSourceOrdinal == -1 || defaultSourceOrdinal == currentPatch) {

            if (patchPane.getMultiSelectionService().is4WireActive()) {

                unpatch4W(key, val);

            } else {

                unpatch(key, val);
            }
        } else {

            if (patchPane.getMultiSelectionService().is4WireActive()) {
                patch4W(key, val);

            } else {
                patch(key, val);
            }
        }
    }

    /**
     * Removes the Patch of the Destination (key) if clicks are enabled.
     *
     * @param key is of type ChannelFX and is the Destination.
     * @param val is of type ChannelFX and is the Source.
     */
    @Override
    public void unpatch(ChannelFX key, ChannelFX val) {

        final boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();

        if (!clickEnabled)
            return;

        // The source is not used. Whatever is patched to the destination is removed.
        unpatchCol(key);
    }

    /**
     * Unpatch 4 Wire Connection, it unpatches the destination and, when both indexes are within
     * the first 416 channels, also the reverse destination. Does nothing if clicks are disabled.
     */
    @Override
    public void unpatch4W(ChannelFX key, ChannelFX val) {

        final boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();

        if (!clickEnabled)
            return;

        // Unlike toggle and patch, no validity check is made here, only click protection.
        unpatchCol(key);

        int iKey = patchPane.getAllKey().indexOf(key);
        int iVal = patchPane.getAllVal().indexOf(val);

        if (iKey > 415 || iVal > 415)
            return;

        // The reverse destination is the key at the source's index.
        ChannelFX key2 = patchPane.getAllKey().get(iVal);
        unpatchCol(key2);
    }

    //__________________________________CONNECTION_UTILITIES_________________________________________

    /**
     * Removes the Patch of a Destination (key)
     * and sets its value to -1 (no patch).
     *
     * @param key is of type ChannelFX and is the Destination.
     */
    @Override
    public void unpatchCol(ChannelFX key) {

        patchPane.getTestMode().savePatch(key);

        ValueFX destination;
        destination = prodigyMPRoutingFacade.getDestination(key);

        // -1 is the unpatched value that ProdigyMPLinkToFX reads as no patch.
        destination.setValue(-1);
    }

    @Override
    public void unpatchRow(ChannelFX val) {
        // intentionally left empty
    }

    public void clear() {
        // intentionally left empty
    }
}
