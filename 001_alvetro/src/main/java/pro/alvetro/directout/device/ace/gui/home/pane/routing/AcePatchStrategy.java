/*
 * Turns grid gestures into routing writes. Each destination channel (key) has a ValueFX that holds
 * a source ordinal: patching writes the source's ordinal, and unpatching writes UNPATCH_SOURCE.
 * The public write paths check the invalid-area service and click protection before changing
 * anything. They then call the pane's test mode savePatch with the destination before the value is
 * written. The 4-wire variants repeat the operation on the crosspoint whose key and value indices
 * are swapped, and toggle chooses between patch and unpatch by comparing the stored ordinal.
 */
package pro.alvetro.directout.device.ace.gui.home.pane.routing;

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

    /**
     * Stored in a destination to mean "no source". toggle also compares the ordinal lookup result
     * against it, so a source that maps to -1 always leads to unpatch.
     */
    public static final int UNPATCH_SOURCE = -1;
    private final PatchPane<ChannelFX, ChannelFX> patchPane;
    private final AceRoutingFacade routingFacade;
    private final InvalidAreaService<ChannelFX, ChannelFX> invalidAreaService;
    private final AceConstants constants;

    /**
     * The pane, routing facade and constants are resolved once, from the virtual device, and
     * reused for every gesture.
     */
    public AcePatchStrategy(ChannelToChannelRoutingPane matrixPane, VirtualDeviceFX virtualDeviceFX) {
        patchPane = matrixPane.getPatchPane();
        invalidAreaService = matrixPane.getPatchPane().getInvalidAreaService();
        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        routingFacade = facade.getRoutingFacade();
        constants = AceType.getConstants(virtualDeviceFX);
    }

    @Override
    public void patch(ChannelFX key, ChannelFX val) {
        if (!invalidAreaService.validPatch(key, val)) return;
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        // Called before the value changes, so test mode receives the destination while it still
        // holds its previous source.
        patchPane.getTestMode().savePatch(key);

        ValueFX destination = routingFacade.getRoutingValue(key);
        int sourceOrdinal = routingFacade.getOrdinalFromSource(val);
        destination.setValue(sourceOrdinal);

    }

    /**
     * Pick-off variant. When the source permits multiple pick-offs, the offset is added to the
     * source's default ordinal, so default 40 with pickOff 2 writes 42. Otherwise the offset is
     * ignored and 40 is written.
     */
    public void patch(ChannelFX key, ChannelFX val, int pickOff) {
        if (!invalidAreaService.validPatch(key, val)) return;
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
        if (!invalidAreaService.validPatch(key, val)) return;
        // Goes through patch, which repeats the click-protection check, before the mirror step.
        patch(key, val);

        int iKey = patchPane.getAllKey().indexOf(key);
        int iVal = patchPane.getAllVal().indexOf(val);
        int NUM_OUTPUT = constants.OUTPUTs();
        // Mirroring is skipped when either index exceeds the OUTPUTs count from the device
        // constants.
        if (iKey > NUM_OUTPUT || iVal > NUM_OUTPUT) {
            return;
        }

        // Swaps the positions: key index 3 with value index 7 also patches the key at 7 with the
        // value at 3.
        ChannelFX key2 = patchPane.getAllKey().get(iVal);
        ChannelFX val2 = patchPane.getAllVal().get(iKey);

        patch(key2, val2);
    }

    @Override
    public void toggle(ChannelFX key, ChannelFX val) {
        if (!invalidAreaService.validPatch(key, val)) return;
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        int defaultSourceOrdinal = routingFacade.getOrdinalFromSource(val);
        ValueFX destination = routingFacade.getRoutingValue(key);
        // The comparison below unboxes this Integer, so the destination must hold a non-null
        // value.
        Integer currentPatch = (Integer) destination.getValue(Integer.class);

        // patch when the source is valid and not already patched, otherwise unpatch
        if (defaultSourceOrdinal != UNPATCH_SOURCE && defaultSourceOrdinal != currentPatch) {
            // The multi-selection service's 4-wire flag decides, in both branches, whether the
            // mirrored crosspoint is changed as well.
            if (patchPane.getMultiSelectionService().is4WireActive()) {
                patch4W(key, val);
            } else {
                patch(key, val);
            }
        } else {
            if (patchPane.getMultiSelectionService().is4WireActive()) {
                unpatch4W(key, val);
            } else {
                unpatch(key, val);
            }
        }
    }

    @Override
    public void unpatch(ChannelFX key, ChannelFX val) {
        if (!invalidAreaService.validPatch(key, val)) return;
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;
        // val only feeds the validity check; the whole destination is cleared whatever source was
        // clicked.
        unpatchCol(key);
    }

    @Override
    public void unpatch4W(ChannelFX key, ChannelFX val) {
        if (!invalidAreaService.validPatch(key, val)) return;
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        unpatchCol(key);
        int iVal = patchPane.getAllVal().indexOf(val);
        // The mirrored destination is the key that sits at val's index in the value list.
        ChannelFX key2 = patchPane.getAllKey().get(iVal);
        unpatchCol(key2);
    }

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
