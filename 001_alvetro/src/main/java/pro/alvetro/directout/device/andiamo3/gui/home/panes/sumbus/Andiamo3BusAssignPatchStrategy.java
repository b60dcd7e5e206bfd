/*
 * Turns grid clicks into summing-bus assignment changes on the device facade. The key is the bus
 * channel, whose getNumber() selects the bus, and val is the source channel. patch and unpatch
 * first drop cells that the pane's invalid-area service rejects, and any click made while
 * ClickProtectionManager has clicks disabled. toggle applies the same checks, then reads the
 * current assignment from the facade and delegates to unpatch or patch, which repeat them.
 * unpatchCol calls the facade directly without either check.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.sumbus;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.InvalidAreaService;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

public class Andiamo3BusAssignPatchStrategy implements PatchStrategy<ChannelFX, ChannelFX> {

    private final VirtualDeviceFX virtualDeviceFX;

    private final InvalidAreaService<ChannelFX, ChannelFX> invalidAreaService;

    public Andiamo3BusAssignPatchStrategy(ChannelToChannelRoutingPane routingPane, VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        PatchPane<ChannelFX, ChannelFX> patchPane = routingPane.getPatchPane();
        // The service is fetched from the pane once here and reused by each patch, unpatch and
        // toggle call.
        invalidAreaService = patchPane.getInvalidAreaService();
    }

    @Override
    public void patch(ChannelFX key, ChannelFX val) {
        if (!invalidAreaService.validPatch(key, val)) return;
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;
        // The bus channel's number goes to the facade unchanged as the bus index.
        int sumBus = key.getNumber();
        Andiamo3Facade.getInstance(virtualDeviceFX).patchTo(sumBus, val);
    }

    @Override
    public void unpatchRow(ChannelFX val) {
    }

    public void clear() {
    }

    @Override
    public void toggle(ChannelFX key, ChannelFX val) {
        if (!invalidAreaService.validPatch(key, val)) return;
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;
        int sumBus = key.getNumber();
        // The state is read from the facade rather than from the grid cell, so a toggle flips
        // whatever the device model currently holds.
        boolean assigned = Andiamo3Facade.getInstance(virtualDeviceFX).assignedToBus(sumBus, val);
        if (assigned) {
            unpatch(key, val);
        } else {
            patch(key, val);
        }
    }

    @Override
    public void unpatch(ChannelFX key, ChannelFX val) {
        if (!invalidAreaService.validPatch(key, val)) return;
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;
        int sumBus = key.getNumber();
        Andiamo3Facade.getInstance(virtualDeviceFX).unpatchFrom(sumBus, val);
    }

    @Override
    public void unpatchCol(ChannelFX key) {
        // This call skips both the validity check and the click-protection check.
        Andiamo3Facade.getInstance(virtualDeviceFX).unpatchCol(key);
    }
}
