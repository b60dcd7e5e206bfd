/*
 * Turns grid gestures on the ACE routing matrix into writes of source ordinals into destination
 * routing values. Each gesture entry point first checks the invalid-area service and click
 * protection. It then records the destination key in the pane's test mode and sets the
 * destination's ValueFX through the routing facade. The four-wire variants mirror the action
 * across the diagonal using list positions, and toggle chooses between patching and unpatching
 * from the destination's current value.
 */
package pro.alvetro.directout.gui.ace.home.pane.routing;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.InvalidAreaService;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.directout.controller.json.ace.domain.constants.AceConstants;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.gui.ace.AceType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

public class AcePatchStrategy implements PatchStrategy<ChannelFX, ChannelFX> {

    // There is no UNPATCH, only a patch to UNPATCH_SOURCE
    public static final int UNPATCH_SOURCE = -1;

    /**
     * These fields are taken from the matrix pane and the device at construction and are never
     * reassigned.
     */
    private final PatchPane<ChannelFX, ChannelFX> patchPane;
    private final AceRoutingFacade routingFacade;
    private final InvalidAreaService<ChannelFX, ChannelFX> invalidAreaService;
    private final AceConstants constants;

    public AcePatchStrategy(ChannelToChannelRoutingPane matrixPane, VirtualDeviceFX virtualDeviceFX) {
        this.patchPane = matrixPane.getPatchPane();
        this.invalidAreaService = matrixPane.getPatchPane().getInvalidAreaService();
        AceFacade aceFacade = AceFacade.getInstance(virtualDeviceFX);
        routingFacade = aceFacade.getRoutingFacade();
        constants = AceType.getConstants(virtualDeviceFX);
    }

    @Override
    public void patch(ChannelFX key, ChannelFX val) {
        // A patch onto an invalid area is dropped without any value change or test-mode record.
        if (!invalidAreaService.validPatch(key, val)) {
            return;
        }

        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        // The key is recorded in test mode before its routing value is overwritten below.
        patchPane.getTestMode().savePatch(key);

        ValueFX destination = routingFacade.getRoutingValue(key);
        int sourceOrdinal = routingFacade.getOrdinalFromSource(val);
        destination.setValue(sourceOrdinal);
    }

    /**
     * For sources that allow several pick-off points, the offset is added to the source's default
     * ordinal: default 40 with pickOff 2 writes 42. Otherwise pickOff is ignored and 40 is
     * written.
     */
    public void patch(ChannelFX key, ChannelFX val, int pickOff) {
        if (!invalidAreaService.validPatch(key, val)) {
            return;
        }

        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        patchPane.getTestMode().savePatch(key);

        ValueFX destination = routingFacade.getRoutingValue(key);
        int defaultSourceOrdinal = routingFacade.getDefaultOrdinalFromSource(val);
        boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(val);
        if (permitMultiplePickOff) {
            destination.setValue(defaultSourceOrdinal + pickOff);
        } else {
            destination.setValue(defaultSourceOrdinal);
        }
    }

    @Override
    public void patch4W(ChannelFX key, ChannelFX val) {
        if (!invalidAreaService.validPatch(key, val)) {
            return;
        }

        // The direct patch runs first, and its own click check applies to it; the mirrored patch
        // call repeats that check.
        patch(key, val);

        // ces sont les indices des outputs du pool sources pas les valeurs d'ordinal
        int iKey = patchPane.getAllKey().indexOf(key);
        int iVal = patchPane.getAllVal().indexOf(val);

        int NUM_OUTPUT = constants.OUTPUTs();

        // Mirroring example: if key sits at position 3 and val at position 5, the key at position
        // 5 is also patched to the val at position 3. This is skipped when either position is
        // above OUTPUTs().
        if ((iKey <= NUM_OUTPUT) && (iVal <= NUM_OUTPUT)) {
            ChannelFX key2 = patchPane.getAllKey().get(iVal);
            ChannelFX val2 = patchPane.getAllVal().get(iKey);

            patch(key2, val2);
        }
    }

    @Override
    public void toggle(ChannelFX key, ChannelFX val) {
        if (!invalidAreaService.validPatch(key, val)) {
            return;
        }

        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        // If the facade returns -1, or the source ordinal equals the current value, the cell is
        // already the active patch, so the click removes it instead of patching again.
        int defaultSourceOrdinal = routingFacade.getOrdinalFromSource(val); // Le prochain ordinal du source
        ValueFX destination = routingFacade.getRoutingValue(key); // L'ordinal décrivant le patch courant
        Integer currentPatch = destination.getValue(Integer.class);

        if (defaultSourceOrdinal == -1 || defaultSourceOrdinal == currentPatch) { // Le clic est sur la case "tête de pont" ou sur le dernier patch créé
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
        if (!invalidAreaService.validPatch(key, val)) {
            return;
        }

        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        // The whole destination is unpatched, whichever source val was.
        unpatchCol(key);
    }

    @Override
    public void unpatch4W(ChannelFX key, ChannelFX val) {
        if (!invalidAreaService.validPatch(key, val)) {
            return;
        }

        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        unpatchCol(key);

        // ces sont les indices des outputs du pool sources pas les valeurs d'ordinal
        int iVal = patchPane.getAllVal().indexOf(val);

        // The mirrored destination is the key at val's list position; for example, val at position
        // 5 also clears the key at position 5.
        ChannelFX key2 = patchPane.getAllKey().get(iVal);
        unpatchCol(key2);
    }

    /**
     * Writes UNPATCH_SOURCE without any validity or click check of its own; the callers in this
     * class run those checks first.
     */
    @Override
    public void unpatchCol(ChannelFX key) {
        patchPane.getTestMode().savePatch(key);
        ValueFX destination = routingFacade.getRoutingValue(key);
        destination.setValue(UNPATCH_SOURCE);
    }

    @Override
    public void unpatchRow(ChannelFX val) {
    }

    public void clear() {
    }
}
