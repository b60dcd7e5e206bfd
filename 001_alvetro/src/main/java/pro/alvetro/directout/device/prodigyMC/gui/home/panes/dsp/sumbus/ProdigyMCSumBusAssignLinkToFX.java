/*
 * Fills the sum-bus assign grid from the device's assign segments rather than from a routing
 * table. For each summing bus and each of its sixteen 32-bit segments, it adds a listener that
 * adds or removes one grid cell per bit whose ordinal maps to a source channel whenever the
 * segment changes. Each listener runs once at setup so the grid matches the current values. The
 * strong reference set held by this class keeps each listener alive.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.dsp.sumbus;

import java.util.HashSet;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCBusAssignFacade;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCSumBusChannelFX;
import pro.alvetro.directout.device.prodigyMC.facade.routing.ProdigyMCRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCSumBusAssignLinkToFX extends LinkToFX<ChannelFX, ChannelFX> implements RefsHolder {
    private HashSet<Object> refs;

    @Override
    protected void clearAndFillFromFXInternalFunction() {
        // == DO NOTHING == the grid is filled by the segment listeners set up in init()
    }

    @Override
    protected void init() {
        VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();

        int SUM_BUS_NUMBER = virtualDeviceFX.getConstant("SUM_BUS_NUMBER");


        ProdigyMCBusAssignFacade assignFacade = ProdigyMCBusAssignFacade.getInstance(virtualDeviceFX);
        ProdigyMCRoutingFacade routingFacade = ProdigyMCRoutingFacade.getInstance(this.getVirtualDeviceFX());
        ProdigyMCDspFacade prodigyMCDspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
        List<ProdigyMCSumBusChannelFX> summingBusses = prodigyMCDspFacade.getSummingBusses();

        List<List<ValueFX>> assignIOSegments = assignFacade.getAssignIO();

        for (int sumBusIdx = 0; sumBusIdx < SUM_BUS_NUMBER; sumBusIdx++) {
            ChannelFX destinationChannel = summingBusses.get(sumBusIdx);
            // Sixteen segments of 32 bits cover source ordinals 0 to 511.
            for (int segmentIdx = 0; segmentIdx < 16; segmentIdx++) {
                ValueFX segment = assignIOSegments.get(sumBusIdx).get(segmentIdx);
                int finalSegmentIdx = segmentIdx;
                InvalidationListener listener = observable -> {
                    Object value = segment.getValue();
                    // Values that are not integers, null included, are ignored and leave the grid
                    // as it was.
                    if(!(value instanceof Integer))
                        return;
                    int intValue = (Integer) value;
                    for (int bitIdx = 0; bitIdx < 32; bitIdx++) {
                        // Example: segment 3, bit 5 maps to source ordinal 101; ordinals without a
                        // source channel are skipped.
                        ChannelFX sourceChannel = routingFacade.getSourceFromOrdinal(finalSegmentIdx * 32 + bitIdx);
                        if (sourceChannel != null){
                            // A set bit adds the bus-source cell and a clear bit removes it, so
                            // each run rewrites all 32 cells of the segment.
                            boolean set = (intValue & (1 << bitIdx)) != 0;
                            if(set)
                                this.addInGrid(new Pair<>(destinationChannel, sourceChannel));
                            else
                                this.removeInGrid(new Pair<>(destinationChannel, sourceChannel));
                        }
                    }

                };
                storeStrongReference(listener);
                // Calling the listener directly fills the grid from the current value, since the
                // weak listener below only reacts to later changes.
                listener.invalidated(null);
                WeakInvalidationListener weakInvalidationListener = new WeakInvalidationListener(listener);
                segment.valueProperty().addListener(weakInvalidationListener);
            }
        }

        super.init();
    }

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        // The set is created on first request, so the listeners stored during init always find it.
        if (this.refs == null) {
            this.refs = new HashSet<>();
        }

        return this.refs;
    }
}
