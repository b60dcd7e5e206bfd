/*
 * Turns a click on the MC sum-bus assign grid into a bit set in one of the device's assign words.
 * The base strategy calls patch with the bus as key and the source as value. The two overrides
 * give it the MC routing facade, used to find the source ordinal, and the per-bus segment lists
 * whose bits it sets.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.dsp.sumbus;

import java.util.List;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCBusAssignFacade;
import pro.alvetro.directout.device.prodigyMC.facade.routing.ProdigyMCRoutingFacade;
import pro.alvetro.directout.facade.ProdigyRoutingFacade;
import pro.alvetro.directout.gui.prodigy.dsp.sumbus.ProdigyBusAssignPatchStrategy;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

public class ProdigyMCBusAssignPatchStrategy extends ProdigyBusAssignPatchStrategy {

    public ProdigyMCBusAssignPatchStrategy(ChannelToChannelRoutingPane routingPane, VirtualDeviceFX virtualDeviceFX) {
        super(routingPane, virtualDeviceFX);
    }

    @Override
    protected ProdigyRoutingFacade getRoutingFacade() {
        return ProdigyMCRoutingFacade.getInstance(virtualDeviceFX);
    }

    @Override
    protected List<List<ValueFX>> getAssignIOSegments() {
        return ProdigyMCBusAssignFacade.getInstance(virtualDeviceFX).getAssignIO();
    }

    @Override
    public void patch(ChannelFX key, ChannelFX val) {
        // If invalid area return
        if(!invalidAreaService.validPatch(key, val)) return;

        // Add patch only if click is enabled (for protection...)
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if(!clickEnabled) return;

        // The ordinal is the source's default position, which picks both the segment and the bit
        // inside it.
        int defaultSourceOrdinal = routingFacade.getDefaultOrdinalFromSource(val);

        // Only ordinals covered by the assign segments (32 bits per segment)
        if(defaultSourceOrdinal < 512) {
            // Example: ordinal 70 gives block 2 and bit 6, so bit 6 of the bus's third segment
            // marks that source.
            int module = defaultSourceOrdinal % 32;
            int block = defaultSourceOrdinal / 32;
            // The bus number is used as the outer index into the segment lists.
            int bus_number = key.getNumber();

            ValueFX valueFX = this.assignIOSegments.get(bus_number).get(block);
            int value = (Integer)valueFX.getValue();
            int mask = 1 << module;

            // The OR only adds the source; bits already set stay set, and the new word is written
            // back through the ValueFX.
            int update = value | mask;
            valueFX.setValue(update);
        }
    }
}
