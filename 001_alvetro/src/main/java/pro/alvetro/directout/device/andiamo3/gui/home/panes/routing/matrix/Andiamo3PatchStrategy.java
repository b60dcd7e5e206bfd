/*
 * Turns grid clicks into routing writes. Each destination (the key) has one ValueFX holding its
 * source ordinal: patching stores the source's ordinal, and unpatching stores -1. The grid is not
 * changed here; Andiamo3LinkToFX redraws it when the value changes. patch, toggle, unpatch and
 * unpatch4W return early unless ClickProtectionManager allows clicks. patch and unpatchCol save
 * the destination to the pane's test mode before writing.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.routing.matrix;

import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3RoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

public class Andiamo3PatchStrategy implements PatchStrategy<ChannelFX, ChannelFX> {

    /**
     * Stored in a routing value to mean no source; Andiamo3LinkToFX checks for the same -1.
     */
    public static final int UNPATCH_SOURCE = -1;

    private final PatchPane<ChannelFX,ChannelFX> patchPane;
    private final Andiamo3RoutingFacade routingFacade;

    public Andiamo3PatchStrategy(Andiamo3MatrixPane andiamo3MatrixPane, VirtualDeviceFX virtualDeviceFX){

        this.patchPane = andiamo3MatrixPane.getPatchPane();
        Andiamo3Facade facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        this.routingFacade = facade.getRoutingFacade();
    }

    @Override
    public void patch(ChannelFX key, ChannelFX val) {

        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        patchPane.getTestMode().savePatch(key);

        ValueFX destination = routingFacade.getRoutingValue(key);
        int sourceOrdinal = routingFacade.getOrdinalFromSource(val);

        destination.setValue(sourceOrdinal);
    }

    @Override
    public void patch4W(ChannelFX key, ChannelFX val) {
        patch(key, val);
        // Both channels must be in the pane's lists, since their indices are used to find the
        // mirrored crosspoint.
        int iKey = patchPane.getAllKey().indexOf(key);
        int iVal = patchPane.getAllVal().indexOf(val);

        // the mirrored crosspoint for the return path
        ChannelFX key2 = patchPane.getAllKey().get(iVal);
        // Swaps the indices: for destination 3 patched from source 7, this gives destination 7
        // patched from source 3.
        ChannelFX val2 = patchPane.getAllVal().get(iKey);

        patch(key2, val2);
    }

    @Override
    public void toggle(ChannelFX key, ChannelFX val) {

        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        int defaultSourceOrdinal = routingFacade.getOrdinalFromSource(val);
        ValueFX destination = routingFacade.getRoutingValue(key);
        Integer currentPatch = (Integer) destination.getValue();

        // Clicking the source already routed, or one whose ordinal is -1, unpatches; for example,
        // with the destination on 5, clicking source 5 clears it. Any other source is patched.
        if(defaultSourceOrdinal == UNPATCH_SOURCE || defaultSourceOrdinal == currentPatch) {
            if (patchPane.getMultiSelectionService().is4WireActive()) {
                unpatch4W(key, val);
            } else {
                unpatch(key, val);
            }
        }else if (patchPane.getMultiSelectionService().is4WireActive()) {
            patch4W(key, val);
        } else {
            patch(key, val);
        }
    }

    @Override
    public void unpatch(ChannelFX key, ChannelFX val) {

        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        // The whole destination is cleared, because a destination holds only one source; val is
        // not used.
        unpatchCol(key);
    }

    @Override
    public void unpatch4W(ChannelFX key, ChannelFX val) {

        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        unpatchCol(key);

        int iVal = patchPane.getAllVal().indexOf(val);
        // The mirrored destination is the key at the source's index.
        ChannelFX key2 = patchPane.getAllKey().get(iVal);

        unpatchCol(key2);
    }

    @Override
    public void unpatchCol(ChannelFX key) {
        // Has no click check of its own; unpatch and unpatch4W run that check before calling it.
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
