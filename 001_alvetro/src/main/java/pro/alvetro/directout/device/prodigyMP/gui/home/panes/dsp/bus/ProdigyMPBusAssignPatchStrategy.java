/*
 * Routes summing-bus assignments for this device through a patch grid: each key is a bus, and each
 * value is a source channel. Cells are set through the bus assign facade. For sources at ordinal
 * 512 and above, each cell maps to one bit in the per-bus DSP segment values. A listener on the
 * solo bus setting marks the summing buses at indices 30 and 31 as an invalid, disabled area while
 * solo is on and clears them when it is off. patch refuses invalid cells and clicks blocked by
 * click protection.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.bus;

import java.util.HashSet;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.InvalidArea;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPBusAssignFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.directout.facade.ProdigyRoutingFacade;
import pro.alvetro.directout.gui.prodigy.dsp.sumbus.ProdigyBusAssignPatchStrategy;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

public class ProdigyMPBusAssignPatchStrategy extends ProdigyBusAssignPatchStrategy {

    /**
     * Outer index is the bus number. Inner index is a block of 32 sources, and each int value
     * holds one bit per source in that block.
     */
    final List<List<ValueFX>> assignDSPSegments;

    /*needed to keep a strong reference, avoiding garbage collection*/
    private final InvalidationListener strongListener;


    public ProdigyMPBusAssignPatchStrategy(ChannelToChannelRoutingPane channelToChannelRoutingPane, VirtualDeviceFX virtualDeviceFX) {
        super(channelToChannelRoutingPane, virtualDeviceFX);

        assignDSPSegments = ProdigyMPBusAssignFacade.getInstance(virtualDeviceFX).getAssignDSPSegments();

        ProdigyMPSoloFacade soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);

        strongListener = observable -> {

            if (soloFacade.isSoloBusEnable()){

                ProdigyMPSummingBusChannelFX left = (ProdigyMPSummingBusChannelFX) ProdigyMPDspFacade.getInstance(virtualDeviceFX).getSummingBusses().get(30);
                ProdigyMPSummingBusChannelFX right = (ProdigyMPSummingBusChannelFX) ProdigyMPDspFacade.getInstance(virtualDeviceFX).getSummingBusses().get(31);

                HashSet<InvalidArea<ChannelFX, ChannelFX>> invalidAreaSet = new HashSet<>();
                invalidAreaSet.add(new InvalidArea<>(left, right));

                invalidAreaService.setInvalidAreaSet(invalidAreaSet);

                invalidAreaService.addDisabledKey(left);
                invalidAreaService.addDisabledKey(right);

            } else {

                invalidAreaService.getInvalidAreaSet().clear();
                invalidAreaService.clearDisabledKeys();

            }

        };

        // The weak wrapper lets the solo property drop the listener once this strategy is
        // collected, instead of keeping the strategy alive.
        soloFacade.soloBusEnableProperty().addListener(new WeakInvalidationListener(strongListener));

        // Applies the current solo state right away, because the listener otherwise runs only when
        // the property changes.
        strongListener.invalidated(null);

    }


    protected ProdigyRoutingFacade getRoutingFacade() {
        return ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
    }

    protected List<List<ValueFX>> getAssignIOSegments() {
        return ProdigyMPBusAssignFacade.getInstance(virtualDeviceFX).getAssignIOSegments();
    }

    @Override
    public void patch(ChannelFX key, ChannelFX val) {
        // A plain grid click assigns with pick-off 0.
        patch(key, val, 0);
    }

    public void patch(ChannelFX key, ChannelFX val, int pickOff) {

        if (!invalidAreaService.validPatch(key, val)){
            return;
        }

        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();

        if (!clickEnabled) {
            return;
        }


        // The source is converted to its default ordinal before the facade call, so the facade
        // receives numbers rather than channel objects.
        int defaultSourceOrdinal = routingFacade.getDefaultOrdinalFromSource(val);
        int sumBusIdx = key.getNumber();

        ProdigyMPBusAssignFacade.getInstance(virtualDeviceFX).assign(sumBusIdx, defaultSourceOrdinal, pickOff);

    }

    protected void toggleSourceGreaterThan512(int sourceOrdinal, ChannelFX key, ChannelFX val){

        // Converts the source to an offset from 512 and splits it into a bit and a block. For
        // example, ordinal 600 gives offset 88, which is bit 24 of block 2.
        sourceOrdinal = (sourceOrdinal - 512);
        int module = sourceOrdinal % 32;
        int block = sourceOrdinal / 32;

        int bus_number = key.getNumber();

        ValueFX valueFX = assignDSPSegments.get(bus_number).get(block);

        int value = (int) valueFX.getValue();

        // Toggling reads the current bit: a set bit unpatches the cell, and a clear bit patches it
        // through the click-protected path.
        boolean assigned = ((value >> module) & 1) == 1; //is Patched

        if (assigned) {
            unpatch(key, val);
        } else {
            patch(key, val);
        }

    }

    protected void unpatchSourceGreaterThan512(int sourceOrdinal, ChannelFX key, ChannelFX val){

        // Casts to the device routing facade, which getRoutingFacade supplies.
        boolean permitMultiplePickOff = ((ProdigyMPRoutingFacade)routingFacade).permitsMultiplePickOff(val);

        sourceOrdinal = (sourceOrdinal - 512);

        if (permitMultiplePickOff){

            // Clears five consecutive source bits starting at the offset, and the run can cross
            // into the next block. For example, offset 30 clears bits 30 and 31 of block 0 and
            // bits 0, 1 and 2 of block 1.
            for (int c = 0; c < 5; c++){

                int loopValue = sourceOrdinal + c;

                int module = loopValue % 32;
                int block = loopValue / 32;

                int bus_number = key.getNumber();

                ValueFX valueFX = assignDSPSegments.get(bus_number).get(block);

                int value = (int) valueFX.getValue();

                // The mask has every bit set except the one for this source, so the AND clears
                // only that source and leaves the other assignments in the block intact.
                int mask = ~(1 << module);
                int update = value & mask;

                valueFX.setValue(update);

            }

        } else {

                int module = sourceOrdinal % 32;
                int block = sourceOrdinal / 32;

                int bus_number = key.getNumber();

                ValueFX valueFX = assignDSPSegments.get(bus_number).get(block);

                int value = (int) valueFX.getValue();

                int mask = ~(1 << module);
                int update = value & mask;

                valueFX.setValue(update);

        }

    }

    @Override
    public void unpatchCol(ChannelFX key) {
        // Zeroes every DSP segment block of the bus after the superclass clears its own side of
        // the column, which removes all high-ordinal sources from that bus at once.
        super.unpatchCol(key);

        int bus_number = key.getNumber();

        for (ValueFX valueFX : assignDSPSegments.get(bus_number)){
            valueFX.setValue(0);
        }

    }


}
