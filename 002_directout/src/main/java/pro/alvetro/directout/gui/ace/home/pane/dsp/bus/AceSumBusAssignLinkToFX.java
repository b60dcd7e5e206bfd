/*
 * Mirrors the bus-assign bitfields of the 64 summing busses into the patch grid. Each bus owns
 * lists of ValueFX segments whose Integer value is a 32-bit mask, and every set bit marks a source
 * routed to that bus. One listener per segment walks its 32 bits, resolves each bit to a source
 * channel through the routing facade, and adds or removes the (bus, source) pair. Physical IO
 * segments map bits through coredToAlvetroIn, while the 31 DSP segments per bus map bits to
 * ordinals from 2048 upward. Every listener runs once and is then attached weakly before
 * super.init runs.
 */
package pro.alvetro.directout.gui.ace.home.pane.dsp.bus;

import java.util.HashSet;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.facade.ace.busassign.AceBusAssignFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.directout.gui.ace.AceType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSumBusAssignLinkToFX extends LinkToFX<ChannelFX, ChannelFX> implements RefsHolder {

    /**
     * Backing set for getStrongReferencesSet. It is created on first request.
     */
    private HashSet<Object> refs;

    @Override
    protected void init() {
        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        final ASMConstants constants = AceType.ACE.getConstants();

        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceBusAssignFacade busAssignFacade = theFacade.getBusAssignFacade();
        final AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
        final AceDspFacade dspFacade = theFacade.getDspFacade();

        final List<AceSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();

        //  Physical Assign
        final int SIZE_ASSIGN_IO = constants.SUM_BUS_IO();
        // The outer index is the bus and the inner index is the segment number, up to SUM_BUS_IO
        // per bus.
        final List<List<ValueFX>> assignIOSegments = busAssignFacade.getAssignIOSegments();

        //  Browse all streams
        for (int streamID = 0; streamID < 64; ++streamID) {
            ChannelFX theStream = summingBusses.get(streamID);

            //  iterate over the segments of the Assign
            for (int i = 0; i < SIZE_ASSIGN_IO; ++i) {
                ValueFX segment = assignIOSegments.get(streamID).get(i);

                final int streamingOffset = i;
                InvalidationListener listener = observable -> {
                    Object segmentValue = segment.getValue();
                    // A value that is not an Integer, such as one not yet filled, leaves the grid
                    // as it is instead of clearing the bus's patches.
                    if (!(segmentValue instanceof Integer))
                        return;

                    int segmentValueInt = (int) segmentValue;

                    for (int bitfieldIdx = 0; bitfieldIdx < 32; ++bitfieldIdx) {
                        // Each segment covers 32 consecutive ordinals; for example, segment 2, bit
                        // 5 gives ordinal 69 before conversion.
                        final int ordinal = (streamingOffset * 32) + bitfieldIdx;
                        final int alvetroIn = constants.coredToAlvetroIn(ordinal);
                        final ChannelFX sourceChannel = routingFacade.getSourceFromOrdinal(alvetroIn);
                        // Bits that map to no known source channel are skipped.
                        if (sourceChannel == null)
                            continue;

                        boolean hit = (segmentValueInt & (1 << bitfieldIdx)) != 0;
                        if (hit) {
                            addInGrid(new Pair<>(theStream, sourceChannel));
                        } else {
                            removeInGrid(new Pair<>(theStream, sourceChannel));
                        }
                    }
                };

                // The property only holds the listener through a WeakInvalidationListener, so this
                // strong reference keeps the lambda alive as long as this object.
                storeStrongReference(listener);

                //  Run one time if it is already filled
                listener.invalidated(null);

                WeakInvalidationListener weakInvalidationListener = new WeakInvalidationListener(listener);
                segment.valueProperty().addListener(weakInvalidationListener);
            }
        }

        //  DSP Assigns
        //  =======================

        final List<List<ValueFX>> assignDSPSegments = busAssignFacade.getAssignDSPSegments();

        //  Browse all streams
        for (int streamID = 0; streamID < 64; ++streamID) {
            ChannelFX theStream = summingBusses.get(streamID);
            List<ValueFX> fromSumBus = assignDSPSegments.get(streamID);

            //  iterate over the segments of the Assign
            for (int i = 0; i < 31; ++i) {
                ValueFX segment = fromSumBus.get(i);

                final int streamingOffset = i;
                final int fixedSumBusIdx = streamID;
                InvalidationListener listener = observable -> {
                    Object segmentValue = segment.getValue();
                    if (!(segmentValue instanceof Integer))
                        return;

                    int segmentValueInt = (int) segmentValue;

                    for (int bitfieldIdx = 0; bitfieldIdx < 32; ++bitfieldIdx) {
                        //  DSP source ordinals start at 2048
                        final int sourceOrdinal = 2048 + (streamingOffset * 32) + bitfieldIdx;
                        final ChannelFX sourceChannel = routingFacade.getSourceFromOrdinal(sourceOrdinal);
                        if (sourceChannel == null)
                            continue;

                        // A multiple pick-off source owns five consecutive ordinals starting at
                        // its default ordinal. The patch state is then decided from those five
                        // bits rather than from this segment's bit alone.
                        if (routingFacade.permitsMultiplePickOff(sourceChannel)) {
                            final int defaultOrdinalFromSource = routingFacade.getDefaultOrdinalFromSource(sourceChannel);

                            boolean anyHits = false;
                            int pickedOffSource = 0;
                            for (int multi = 0; multi < 5; ++multi) {
                                //  fetch multi signal
                                final int eltIdx = (defaultOrdinalFromSource + multi) - 2048;
                                final int offsetInBitfieldOfMulti = eltIdx % 32;
                                final int bitfieldOfMulti = eltIdx / 32;

                                List<ValueFX> valueFXList = assignDSPSegments.get(fixedSumBusIdx);
                                ValueFX valueFX = valueFXList.get(bitfieldOfMulti);
                                int valueFXValue = valueFX.getValue(Integer.class);

                                boolean hit = (valueFXValue & (1 << offsetInBitfieldOfMulti)) != 0;
                                if (hit) {
                                    // The last set bit wins: with offsets 0 and 3 both set,
                                    // pickedOffSource ends as 3.
                                    pickedOffSource = multi;
                                }
                                anyHits = anyHits || hit;
                            }

                            if (anyHits) {
                                // Offset 0 is the default ordinal and gets a plain patch. Any
                                // other offset is shown as CUSTOM with the custom text of that
                                // exact ordinal.
                                if (pickedOffSource == 0) {
                                    addInGrid(new Pair<>(theStream, sourceChannel));
                                } else {
                                    addInGrid(new Pair<>(theStream, sourceChannel), PatchState.State.CUSTOM, routingFacade.getCustomText(defaultOrdinalFromSource + pickedOffSource));
                                }
                            } else {
                                removeInGrid(new Pair<>(theStream, sourceChannel));
                            }
                        } else {
                            boolean hit = (segmentValueInt & (1 << bitfieldIdx)) != 0;
                            if (hit) {
                                addInGrid(new Pair<>(theStream, sourceChannel));
                            } else {
                                removeInGrid(new Pair<>(theStream, sourceChannel));
                            }
                        }
                    }
                };

                storeStrongReference(listener);

                //  Run one time if it is already filled
                listener.invalidated(null);

                WeakInvalidationListener weakInvalidationListener = new WeakInvalidationListener(listener);
                segment.valueProperty().addListener(weakInvalidationListener);
            }
        }

        // Base initialisation runs only after every listener has made its first pass and been
        // attached.
        super.init();
    }

    /**
     * Left empty: grid content comes from the segment listeners set up in init.
     */
    protected void clearAndFillFromFXInternalFunction() {

    }

    /**
     * Creates the set lazily, so callers never receive null.
     */
    public HashSet<Object> getStrongReferencesSet() {
        if (refs == null)
            refs = new HashSet<>();
        return refs;
    }
}
