/*
 * Patch strategy for a bus-assign grid in which each bus (the column key) holds a list of integer
 * bitmasks, one per block of 32 sources. toggle and unpatch turn a source row into its default
 * ordinal, split it into a block index (ordinal / 32) and a bit (ordinal % 32), and then test or
 * clear that bit in the bus's mask for that block. Ordinals of 512 and above go to hooks that do
 * nothing here. Both methods return early for cells outside the valid area and while click
 * protection has clicks disabled.
 */
package pro.alvetro.directout.gui.prodigy.dsp.sumbus;

import java.util.List;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.InvalidAreaService;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.directout.facade.ProdigyRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

public abstract class ProdigyBusAssignPatchStrategy implements PatchStrategy<ChannelFX, ChannelFX> {

    protected final InvalidAreaService<ChannelFX, ChannelFX> invalidAreaService;

    protected final ProdigyRoutingFacade routingFacade;

    protected final List<List<ValueFX>> assignIOSegments;

    protected final VirtualDeviceFX virtualDeviceFX;

    public ProdigyBusAssignPatchStrategy(ChannelToChannelRoutingPane routingPane, VirtualDeviceFX virtualDeviceFX) {

        this.virtualDeviceFX = virtualDeviceFX;

        PatchPane<ChannelFX, ChannelFX> patchPane = routingPane.getPatchPane();

        this.invalidAreaService = patchPane.getInvalidAreaService();

        // Both abstract getters run inside this constructor, before any subclass field
        // initializers, so subclass overrides must not depend on their own instance fields.
        this.routingFacade = getRoutingFacade();

        this.assignIOSegments = getAssignIOSegments();
    }

    protected abstract ProdigyRoutingFacade getRoutingFacade();

    protected abstract List<List<ValueFX>> getAssignIOSegments();

    @Override
    public void toggle(ChannelFX key, ChannelFX val) {

        if(!this.invalidAreaService.validPatch(key, val)) {

            return;
        }

        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();

        if(!clickEnabled) {

            return;
        }

        int defaultSourceOrdinal = this.routingFacade.getDefaultOrdinalFromSource(val);

        // Sixteen blocks of 32 bits cover ordinals 0 to 511. For example, ordinal 70 gives block 2
        // and bit 6.
        if(defaultSourceOrdinal < 512) {

            int module = defaultSourceOrdinal % 32;
            int block = defaultSourceOrdinal / 32;
            int bus_number = key.getNumber();

            ValueFX valueFX = assignIOSegments.get(bus_number).get(block);

            int value = (Integer) valueFX.getValue();

            // Shifts the block mask right by the bit index and keeps the lowest bit. For ordinal
            // 70 with a mask of 64, the result is 1, so the cell is already assigned and gets
            // unpatched.
            boolean assigned = ((value >> module) & 1) == 1;

            if (assigned) {

                this.unpatch(key, val);

            } else {

                this.patch(key, val);
            }

        } else {

            toggleSourceGreaterThan512(defaultSourceOrdinal, key, val);
        }
    }

    /**
     * Subclasses override this to handle sources whose ordinal does not fit the 512-bit masks.
     */
    protected void toggleSourceGreaterThan512(int sourceOrdinal, ChannelFX key, ChannelFX val) {

    }

    protected void unpatchSourceGreaterThan512(int sourceOrdinal, ChannelFX key, ChannelFX val) {

    }

    @Override
    public void unpatch(ChannelFX key, ChannelFX val) {

        if(!this.invalidAreaService.validPatch(key, val)) {

            return;
        }

        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();

        if(!clickEnabled) {

            return;
        }

        int defaultSourceOrdinal = this.routingFacade.getDefaultOrdinalFromSource(val);

        if(defaultSourceOrdinal < 512) {

            int module = defaultSourceOrdinal % 32;
            int block = defaultSourceOrdinal / 32;

            int bus_number = key.getNumber();

            ValueFX valueFX = assignIOSegments.get(bus_number).get(block);

            int value = (Integer) valueFX.getValue();

            // Clears only the source's bit. For bit 6, a mask of 0x45 becomes 0x05 and all other
            // assignments stay.
            int mask = ~(1 << module);

            int update = value & mask;

            valueFX.setValue(update);

        } else {

            unpatchSourceGreaterThan512(defaultSourceOrdinal, key, val);
        }
    }

    @Override
    public void unpatchCol(ChannelFX key) {

        int bus_number = key.getNumber();

        // Zeroes every block of the bus, removing all its sources at once. Unlike toggle and
        // unpatch, this path has no valid-area or click-protection check.
        for(ValueFX valueFX : assignIOSegments.get(bus_number)) {

            valueFX.setValue(0);
        }
    }

    public void clear() {
    }

    @Override
    public void unpatchRow(ChannelFX val) {
    }
}
