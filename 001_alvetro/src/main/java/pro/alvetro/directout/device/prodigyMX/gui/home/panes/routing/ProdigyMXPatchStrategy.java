/*
 * Turns clicks on the channel patch grid into routing writes for one virtual device. Each
 * destination channel (the key) has a routing ValueFX that holds the ordinal of its source, and
 * unpatching writes UNPATCH_SOURCE into it. Before any write, the destination is passed to the
 * pane's test mode. Most entry points return early while click protection disables clicks. toggle
 * picks patch or unpatch, and the 4-wire variants while the multi-selection service has 4-wire
 * active; those variants also handle the mirrored pair found by swapping the two list indices.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.routing;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.InvalidAreaService;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

public class ProdigyMXPatchStrategy implements PatchStrategy<ChannelFX, ChannelFX> {

    /**
     * Value written to a destination to leave it without a source; toggle also unpatches when a
     * source resolves to this ordinal.
     */
    public static final int UNPATCH_SOURCE = -1;

    private final PatchPane<ChannelFX, ChannelFX> patchPane;
    private final ProdigyMXRoutingFacade routingFacade;

    private final InvalidAreaService<ChannelFX, ChannelFX> invalidAreaService;

    /**
     * Constructor
     *
     * @param matrixPane the routing pane holding the patch grid
     * @param virtualDeviceFX the virtual device
     */
    public ProdigyMXPatchStrategy(ChannelToChannelRoutingPane matrixPane, VirtualDeviceFX virtualDeviceFX) {
        this.patchPane = matrixPane.getPatchPane();
        this.invalidAreaService = matrixPane.getPatchPane().getInvalidAreaService();
        // The facade is looked up per virtual device, and its routing facade is cached for every
        // later read and write.
        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        this.routingFacade = facade.getRoutingFacade();
    }

    /**
     * Patch channel
     *
     * @param key the destination channel
     * @param val the source channel
     */
    @Override
    public void patch(ChannelFX key, ChannelFX val) {

        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        // When clicks are disabled nothing happens: no test-mode save and no change to the
        // destination value.
        if (!clickEnabled) return;

        // Runs before setValue, so test mode sees the destination while it still holds its
        // previous source.
        patchPane.getTestMode().savePatch(key);

        ValueFX destination = routingFacade.getRoutingValue(key);
        int sourceOrdinal = routingFacade.getOrdinalFromSource(val);
            destination.setValue(sourceOrdinal);
    }

    /**
     * Patch with source gain pick-off method.
     * If source support gain pick-off, it apply the corresponding pick-off
     * to the source otherwise it apply the default ordinal of source.
     *
     * @param key current selected key. In case of 2wire it indicates the horizontal one.
     * @param val current selected val. In case of 2wire it indicates the vertical one.
     * @param sourceGainPickOffOrdinal the pick-off ordinal.
     */
    public void patch(ChannelFX key, ChannelFX val, int sourceGainPickOffOrdinal) {
        // Cells that the invalid-area service rejects are ignored before click protection is even
        // checked.
        if (!invalidAreaService.validPatch(key, val)) return;

        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        patchPane.getTestMode().savePatch(key);

        ValueFX destination = routingFacade.getRoutingValue(key);
        int defaultSourceOrdinal = routingFacade.getDefaultOrdinalFromSource(val);

        boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(val);
        if (permitMultiplePickOff) {
            // Example: a default ordinal of 40 with pick-off ordinal 2 writes 42; if the source
            // does not permit multiple pick-offs, 40 is written and the pick-off is ignored.
            destination.setValue(defaultSourceOrdinal + sourceGainPickOffOrdinal);
        } else {
            destination.setValue(defaultSourceOrdinal);
        }

    }

    @Override
    public void patch4W(ChannelFX key, ChannelFX val) {
        patch(key, val);

        // The key and value lists are used as parallel indices: the mirrored pair swaps the two
        // positions.
        int iKey = patchPane.getAllKey().indexOf(key);
        int iVal = patchPane.getAllVal().indexOf(val);
        // opposite side
        if (iKey > 1664 || iVal > 1664) {
            // If either index exceeds 1664, only the first patch is made.
            return;
        }
        // Example: a key at index 3 and a value at index 10 also patch allKey[10] with allVal[3].
        ChannelFX key2 = patchPane.getAllKey().get(iVal);
        ChannelFX val2 = patchPane.getAllVal().get(iKey);
        patch(key2, val2);
    }

    @Override
    public void toggle(ChannelFX key, ChannelFX val) {

        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        int defaultSourceOrdinal = routingFacade.getOrdinalFromSource(val);
        ValueFX destination = routingFacade.getRoutingValue(key);
        // The destination value is expected to hold an Integer ordinal, and it is compared by
        // unboxing.
        Integer currentPatch = (Integer) destination.getValue();

        // Clicking a cell that is already active removes the route. Example: a destination on 12,
        // clicked with a source of ordinal 12, is unpatched; a source of ordinal 7 replaces 12
        // instead.
        if (defaultSourceOrdinal == UNPATCH_SOURCE || defaultSourceOrdinal == currentPatch) {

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

    @Override
    public void unpatch(ChannelFX key, ChannelFX val) {

        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        // The source is not needed: a destination holds one source, so clearing its column removes
        // the route.
        unpatchCol(key);
    }

    @Override
    public void unpatch4W(ChannelFX key, ChannelFX val) {

        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        unpatchCol(key);
        int iVal = patchPane.getAllVal().indexOf(val);
        // The mirrored destination is the key at the value's index, matching the pairing used by
        // patch4W.
        ChannelFX key2 = patchPane.getAllKey().get(iVal);
        unpatchCol(key2);
    }

    @Override
    public void unpatchCol(ChannelFX key) {
        // This method has no click check of its own; unpatch and unpatch4W check before calling
        // it.
        patchPane.getTestMode().savePatch(key);
        ValueFX destination = routingFacade.getRoutingValue(key);
        destination.setValue(UNPATCH_SOURCE);
    }

    @Override
    public void unpatchRow(ChannelFX val) {
        // do nothing
    }

    public void clear() {
        // do nothing
    }
}
