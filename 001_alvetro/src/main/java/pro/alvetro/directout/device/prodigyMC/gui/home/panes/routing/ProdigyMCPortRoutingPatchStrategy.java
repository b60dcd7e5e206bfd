/*
 * Turns clicks on a routing patch grid into device routing changes. Each key names an output port
 * group and each value names an input port group. Both are resolved to channel lists through
 * ProdigyMCStringLinkToFx's static resolvers, which take the full Net ranges here because
 * ignoreValid is true. Output i is then routed to input i by writing that input's default ordinal
 * into the output's destination ValueFX. The grid is not set to its final state here;
 * ProdigyMCStringLinkToFx listens to those routing values and rebuilds the patches from them.
 * setPatchPane and setVirtualDevice must both be called before any patch call, because those calls
 * use both fields without null checks.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.routing;

import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableMap;
import javafx.util.Pair;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.InternalPatchService;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.prodigyMC.facade.routing.ProdigyMCRoutingFacade;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

public class ProdigyMCPortRoutingPatchStrategy implements PatchStrategy<SimpleStringProperty, SimpleStringProperty> {

    private VirtualDeviceFX virtualDeviceFX;
    private PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane;

    @Override
    public void patch(SimpleStringProperty key, SimpleStringProperty val) {
        // patch, toggle and unpatch return without any effect while the global click guard is off;
        // unpatchCol has no such check.
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) {
            return;
        }

        InternalPatchService<SimpleStringProperty, SimpleStringProperty> internalPatchService = patchPane.getInternalPatchService();

        // Flags the cell through the pane's patch service before the routing values are written.
        internalPatchService.waitingPatch(key, val);

        ProdigyMCRoutingFacade routingFacade = ProdigyMCRoutingFacade.getInstance(virtualDeviceFX);

        // Channels are paired by index. For example, with 72 output channels and the 64 channels
        // of "Net 1-64 In", outputs 0–63 get inputs 0–63 and outputs 64–71 are set to -1.
        List<ChannelOutFX> channelOutList = ProdigyMCStringLinkToFx.getChannelOutFXES(virtualDeviceFX, key, true);
        List<ChannelInFX> channelInList = ProdigyMCStringLinkToFx.getChannelInFXES(virtualDeviceFX, val, true);

        for (int i = 0; i < channelOutList.size(); i++) {

            ValueFX destination = routingFacade.getDestination(channelOutList.get(i));

            // Outputs without a matching input are unrouted
            if (i < channelInList.size()) {
                destination.setValue(routingFacade.getDefaultOrdinalFromSource(channelInList.get(i)));
            } else {
                destination.setValue(-1);
            }
        }
    }

    @Override
    public void toggle(SimpleStringProperty key, SimpleStringProperty val) {
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) {
            return;
        }

        InternalPatchService<SimpleStringProperty, SimpleStringProperty> internalPatchService = patchPane.getInternalPatchService();
        ObservableMap<Pair<SimpleStringProperty, SimpleStringProperty>, PatchState> patches = internalPatchService.getPatches();

        PatchState patchState = patches.get(new Pair<>(key, val));
        // An ENABLED cell is removed; a missing or DISABLED state leads to patching.
        if (patchState != null && patchState.getState() == PatchState.State.ENABLED) {
            unpatch(key, val);
        } else {
            // If the patch service already holds more than one value for this key, the user must
            // confirm first. The confirmed patch goes through patch(), which checks the click
            // guard again when it runs.
            if (internalPatchService.getVal(key).size() > 1) {

                MultiBundle bundle = ProdigyBundle.getAllBundlesAbove();

                GUICommandInvoker.show(bundle.getString("confirm"), bundle.getString("patch_confirm_body"), () -> {
                    patch(key, val);
                });
            } else {
                patch(key, val);
            }
        }
    }

    @Override
    public void unpatch(SimpleStringProperty key, SimpleStringProperty val) {
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) {
            return;
        }

        // val is ignored: unpatching a cell clears the whole output group, because each of its
        // outputs is set to -1 whatever input it was on.
        unpatchCol(key);
    }

    @Override
    public void unpatchRow(SimpleStringProperty val) {

    }

    @Override
    public void unpatchCol(SimpleStringProperty key) {
        InternalPatchService<SimpleStringProperty, SimpleStringProperty> internalPatchService = patchPane.getInternalPatchService();

        // Direct callers of unpatchCol bypass the click guard; only calls that come through
        // unpatch are guarded.
        internalPatchService.waitingPatch(key);

        ProdigyMCRoutingFacade routingFacade = ProdigyMCRoutingFacade.getInstance(virtualDeviceFX);

        List<ChannelOutFX> channelOutList = ProdigyMCStringLinkToFx.getChannelOutFXES(virtualDeviceFX, key, true);

        for (ChannelOutFX aChannelOutList : channelOutList) {
            // -1 is the same value patch writes for an output that has no paired input.
            routingFacade.getDestination(aChannelOutList).setValue(-1);
        }
    }

    public void clear() {

    }

    public void setPatchPane(PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane) {
        this.patchPane = patchPane;
    }

    public void setVirtualDevice(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }
}
