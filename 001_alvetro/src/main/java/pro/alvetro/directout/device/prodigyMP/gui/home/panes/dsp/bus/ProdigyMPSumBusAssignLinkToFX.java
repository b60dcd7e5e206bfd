/*
 * Mirrors the device's summing-bus assignment bitmasks into a patch grid that has a summing bus as
 * each destination and a routing source as each source. Each 32-bit segment value is read as a
 * bitmask: bit b of IO segment s stands for source ordinal s*32+b, and bit b of DSP segment s
 * stands for 512+s*32+b. One listener per segment reapplies all 32 bits of that segment whenever
 * its value changes. Each listener is run once straight away so the grid starts in step with the
 * model, is kept in the strong-reference set, and is registered only through a weak wrapper.
 * super.init() runs only after every listener is attached.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.bus;

import java.util.HashSet;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPConstants;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPBusAssignFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPSumBusAssignLinkToFX extends LinkToFX<ChannelFX,ChannelFX> implements RefsHolder {
    @Override
    protected void init() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // The bus count comes from the device constants, and both the summing-bus list and each
        // segment list must hold at least this many entries or get() throws.
        int SUM_BUS_NUMBER = virtualDeviceFX.getConstant(ProdigyMPConstants.SUM_BUS_NUMBER.name());
        ProdigyMPBusAssignFacade prodigyMPBusAssignFacade = ProdigyMPBusAssignFacade.getInstance(virtualDeviceFX);
        ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(getVirtualDeviceFX());
        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        java.util.List<ProdigyMPSummingBusChannelFX> summingBusses = prodigyMPDspFacade.getSummingBusses();

        java.util.List<java.util.List<ValueFX>> assignIOSegments = prodigyMPBusAssignFacade.getAssignIOSegments();
        for (int sumBusIdx = 0; sumBusIdx < SUM_BUS_NUMBER; sumBusIdx++) {
            ChannelFX destinationChannel = summingBusses.get(sumBusIdx);
            // Sixteen IO segments of 32 bits cover source ordinals 0 to 511; for example, segment
            // 2 bit 5 is ordinal 2*32+5 = 69.
            for (int segmentIdx = 0; segmentIdx < 16; segmentIdx++) {
                ValueFX segment = assignIOSegments.get(sumBusIdx).get(segmentIdx);
                // A final copy of the loop index, so the anonymous listener can capture it.
                int finalSegmentIdx = segmentIdx;
                InvalidationListener listener = new InvalidationListener() {
                    @Override
                    public void invalidated(Observable observable) {
                        Object value = segment.getValue();
                        // A value that is not an Integer, such as null before data arrives, leaves
                        // the grid as it is.
                        if (!(value instanceof Integer)) {
                            return;
                        }
                        int intValue = ((Integer) value).intValue();
                        for (int bitIdx = 0; bitIdx < 32; bitIdx++) {
                            ChannelFX sourceChannel = routingFacade.getSourceFromOrdinal(finalSegmentIdx * 32 + bitIdx);

                            // Ordinals that the routing facade does not map to a source channel
                            // are skipped.
                            if (sourceChannel == null)
                                continue;
                            // For example, the value 0b101 sets bits 0 and 2, so the pairs for
                            // those two sources are added and the other 30 are removed.
                            boolean set = ((intValue&(1<<bitIdx))!=0);
                            if (set)
                                addInGrid(new Pair(destinationChannel, sourceChannel));
                            else
                                removeInGrid(new Pair(destinationChannel, sourceChannel));
                        }
                    }
                };
                // The weak wrapper alone would let the listener be garbage-collected, so this
                // reference keeps it alive for as long as this object lives.
                this.storeStrongReference(listener);
                // Applies the current value once; the listener never reads its Observable
                // argument, so null is accepted.
                listener.invalidated(null);
                WeakInvalidationListener weakInvalidationListener = new WeakInvalidationListener(listener);
                segment.valueProperty().addListener(weakInvalidationListener);
            }
        }

        java.util.List<java.util.List<ValueFX>> assignDSPSegments = prodigyMPBusAssignFacade.getAssignDSPSegments();
        for (int sumBusIdx = 0; sumBusIdx < SUM_BUS_NUMBER; sumBusIdx++) {
            ChannelFX destinationChannel = summingBusses.get(sumBusIdx);
            // The DSP segment count comes from a different constants class than the bus count.
            for (int segmentIdx = 0; segmentIdx < pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMPConstants.SUM_BUS_DSP_SIZE; segmentIdx++) {
                ValueFX segment = assignDSPSegments.get(sumBusIdx).get(segmentIdx);
                int finalSegmentIdx = segmentIdx;
                int finalSumBusIdx = sumBusIdx;
                InvalidationListener listener = new InvalidationListener() {
                    @Override
                    public void invalidated(Observable observable) {
                        Object value = segment.getValue();
                        if (!(value instanceof Integer)) {
                            return;
                        }
                        int intValue = ((Integer) value).intValue();
                        for (int bitIdx = 0; bitIdx < 32; bitIdx++) {
                            // DSP ordinals start after the 16*32 = 512 IO ordinals; for example,
                            // segment 1 bit 3 gives 512+32+3 = 547.
                            int sourceOrdinal = 16 * 32 + finalSegmentIdx * 32 + bitIdx;
                            ChannelFX sourceChannel = routingFacade.getSourceFromOrdinal(sourceOrdinal);

                            if (sourceChannel == null)
                                continue;
                            // For such a source, the five consecutive ordinals starting at its
                            // default ordinal are read from this bus's DSP segments, because they
                            // may cross a segment boundary. The bit at the current position alone
                            // does not decide the result.
                            if (routingFacade.permitsMultiplePickOff(sourceChannel)) {
                                // pick-off
                                int defaultOrdinalFromSource = routingFacade.getDefaultOrdinalFromSource(sourceChannel);
                                boolean set = false;
                                int pickOff = 0;
                                for (int pop = 0; pop < 5; pop++) {
                                    // For example, a default ordinal of 542 gives currentIndex 30
                                    // to 34, which is bits 30 and 31 of block 0 and then bits 0, 1
                                    // and 2 of block 1.
                                    int currentIndex = defaultOrdinalFromSource + pop - 16 * 32;
                                    int module = currentIndex % 32;
                                    int block = currentIndex / 32;
                                    ValueFX valueFX = assignDSPSegments.get(finalSumBusIdx).get(block);
                                    Integer currentValue = (Integer)valueFX.getValue();
                                    boolean currentSet = ((currentValue.intValue() & (1 << module)) != 0);
                                    if (currentSet) {
                                        // When more than one of the five bits is set, the highest
                                        // offset is kept as the pick-off.
                                        pickOff = pop;
                                    }
                                    set = set || currentSet;
                                }


                                if (set) {
                                    // Offset 0 is a plain patch; any other offset is shown as a
                                    // CUSTOM patch with the routing text for that exact ordinal.
                                    if (pickOff == 0)
                                        addInGrid(new Pair(destinationChannel, sourceChannel));
                                    else
                                        addInGrid(new Pair(destinationChannel, sourceChannel), PatchState.State.CUSTOM, routingFacade.getCustomText(defaultOrdinalFromSource + pickOff));
                                } else
                                    removeInGrid(new Pair(destinationChannel, sourceChannel));

                            } else {
                                // Sources without multiple pick-off use only their own bit, as in
                                // the IO segments.
                                boolean set = ((intValue & (1 << bitIdx)) != 0);
                                if (set)
                                    addInGrid(new Pair(destinationChannel, sourceChannel));
                                else
                                    removeInGrid(new Pair(destinationChannel, sourceChannel));
                            }
                        }
                    }
                };
                this.storeStrongReference(listener);
                listener.invalidated(null);
                WeakInvalidationListener weakInvalidationListener = new WeakInvalidationListener(listener);
                segment.valueProperty().addListener(weakInvalidationListener);
            }
        }
        // The base initialisation runs last, once the grid has been filled from the current
        // values.
        super.init();
    }

    @Override
    protected void clearAndFillFromFXInternalFunction() {
    }

    /**
     * Holds the listeners so they are not collected while only weakly registered on the segments.
     */
    private HashSet<Object> refs;

    /**
     * The set is created on the first call, and the same instance is returned on every later call.
     */
    public HashSet<Object> getStrongReferencesSet() {
        if (refs==null)
            refs = new HashSet<Object>();
        return refs;
    }
}
