/*
 * Keeps a patch grid of summing busses against sources in step with the device's bus-assign
 * bitmasks. init() walks the 64 summing busses and each of their I/O and DSP assign words, and
 * installs one listener per word. Each listener decodes the word's 32 bits into (bus, source)
 * pairs and adds or removes those pairs in the grid. Listeners are attached weakly but held
 * strongly in the refs set, so they live as long as this object. Each listener is run once at
 * install time, and super.init() is called only after every listener is in place.
 */
package pro.alvetro.directout.gui.maven.home.pane.dsp.bus;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.controller.json.maven.domain.constants.BasicMavenConstants;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.facade.maven.busassign.BasicMavenBusAssignFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenSummingBusChannelFX;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

@SuppressWarnings("unused")
public class MavenSumBusAssignLinkToFX
        extends LinkToFX<ChannelFX,ChannelFX>
        implements RefsHolder {

    /**
     * Holds the strong references to the listeners; created lazily by getStrongReferencesSet.
     */
    private HashSet<Object> refs;
    private BasicMavenConstants constants;

    @Override
    protected void init() {
        VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
        constants = MavenType.getConstants(virtualDeviceFX);
        BasicMavenFacade facadeInstance = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        BasicMavenBusAssignFacade busAssignFacade = facadeInstance.getBusAssignFacade();
        MavenRoutingFacade mavenRoutingFacade = facadeInstance.getRoutingFacade();
        MavenDspFacade dspFacade = facadeInstance.getDspFacade();

        // Indexed 0 to 63 below, so the list must contain at least 64 busses.
        List<MavenSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();


        // ##############
        // # ASSIGN I/O #
        // ##############

        BasicMavenConstants constants = MavenType.getConstants(virtualDeviceFX);
        // Number of 32-bit I/O assign words per bus, taken from the device constants.
        int SIZE_ASSIGN_IO = constants.SUM_BUS_IO();

        List<List<ValueFX>> assignIOSegments = busAssignFacade.getAssignIOSegments();
        // assignIOSegments needs one list per bus, each with at least SIZE_ASSIGN_IO words.
        for (int sumBusIdx = 0; sumBusIdx < 64; sumBusIdx++) {
            ChannelFX sumBus = summingBusses.get(sumBusIdx);

            for (int segmentIdx = 0; segmentIdx < SIZE_ASSIGN_IO; segmentIdx++) {
                ValueFX segment = assignIOSegments.get(sumBusIdx).get(segmentIdx);

                // Copied into an effectively final local so the lambda can capture it.
                final int capturedSegmentIdx = segmentIdx;
                InvalidationListener listener = observable -> {
                    Object value = segment.getValue();
                    // A value that is not an Integer is ignored, leaving the grid unchanged for
                    // this word.
                    if (!(value instanceof Integer))
                        return;

                    int intValue = (int) value;
                    for (int bitIdx = 0; bitIdx < 32; bitIdx++) {
                        // Each word covers 32 ordinals, e.g. segment 2, bit 5 gives ordinal 69,
                        // which is then mapped to a alvetro input.
                        int ordinal = capturedSegmentIdx*32 + bitIdx;

                        int alvetroIn = constants.coredToAlvetroIn(ordinal);
                        ChannelFX source = mavenRoutingFacade.getSourceFromOrdinal(alvetroIn);
                        // May be null for I/O that doesn't exist on this device
                        if (Objects.isNull(source))
                            continue;

                        // Bit test, e.g. intValue 32 has only bit 5 set, so only the source for
                        // bitIdx 5 is patched.
                        boolean newValue = ((intValue) & (1 << bitIdx)) != 0;
                        if (newValue) {
                            addInGrid(new Pair<>(sumBus, source));
                        }
                        else {
                            removeInGrid(new Pair<>(sumBus, source));
                        }
                    }
                };

                // Held strongly before the weak wrapper is attached; otherwise the listener could
                // be garbage-collected and updates would stop.
                storeStrongReference(listener);
                // Runs once now so the grid reflects the current word; the observable argument is
                // not used.
                listener.invalidated(null);

                WeakInvalidationListener weakInvalidationListener = new WeakInvalidationListener(listener);
                // The weak wrapper keeps the segment property from holding this link alive.
                segment.valueProperty().addListener(weakInvalidationListener);
            }
        }


        // ##############
        // # ASSIGN DSP #
        // ##############

        List<List<ValueFX>> assignDSPSegments = busAssignFacade.getAssignDSPSegments();
        // Each bus has 31 DSP assign words here, a fixed count unlike the I/O part.
        for (int sumBusIdx = 0; sumBusIdx < 64; sumBusIdx++) {
            ChannelFX sumBus = summingBusses.get(sumBusIdx);

            final List<ValueFX> fromSumBus = assignDSPSegments.get(sumBusIdx);

            for (int segmentIdx = 0; segmentIdx < 31; segmentIdx++) {
                ValueFX segment = fromSumBus.get(segmentIdx);

                final int capturedSegmentIdx = segmentIdx;
                final int capturedSumBusIdx = sumBusIdx;
                InvalidationListener listener = observable -> {
                    Object value = segment.getValue();
                    if (!(value instanceof Integer))
                        return;

                    int intValue = (int) value;
                    for (int bitIdx = 0; bitIdx < 32; bitIdx++) {
                        // DSP source ordinals come after the 32*64 = 2048 I/O ordinals, e.g.
                        // segment 1, bit 3 gives 2048 + 32 + 3 = 2083.
                        int sourceOrdinal = 32*64 + capturedSegmentIdx*32 + bitIdx;
                        ChannelFX source = mavenRoutingFacade.getSourceFromOrdinal(sourceOrdinal);

                        // The `mavenRoutingFacade.getSourceFromOrdinal(ordinal)`
                        // may return null if `ordinal` is not active,
                        // that means null is a valid response
                        // So don't raise any exception
                        if (Objects.isNull(source))
                            continue;

                        // For a source that allows several pick-offs, this word's bit is not used.
                        // Instead, five consecutive ordinals starting at the source's default
                        // ordinal are checked, which may lie in other words of the same bus.
                        if (mavenRoutingFacade.permitsMultiplePickOff(source)) {
                            int defaultOrdinalFromSource = mavenRoutingFacade.getDefaultOrdinalFromSource(source);

                            boolean anySet = false;
                            int indexSet = 0;
                            for (int pop=0; pop<5; pop++) {
                                // NB: defaultOrdinalFromSource is global ordinal that starts at 0
                                // so I have to remove the DSP offset (i.e. 32*64)
                                int currentIndex = defaultOrdinalFromSource + pop - 32*64;

                                int module = currentIndex % 32;
                                int block = currentIndex / 32;

                                // Reads this bus's current words directly, not only the word whose
                                // change fired the listener.
                                List<ValueFX> valueFXList = assignDSPSegments.get(capturedSumBusIdx);
                                ValueFX valueFX = valueFXList.get(block);
                                Integer assignValue = (Integer) valueFX.getValue(Integer.class);
                                boolean bitSet = ((assignValue) & (1 << module)) != 0;

                                if (bitSet) {
                                    // Overwritten on each hit, so it ends as the highest set
                                    // pick-off among the five.
                                    indexSet = pop;
                                }

                                anySet = anySet || bitSet;
                            }

                            if (anySet) {
                                // Pick-off 0 is the default and gives a plain patch. A higher
                                // pick-off gives a CUSTOM patch labelled with the custom text for
                                // that ordinal.
                                if (indexSet == 0) {
                                    addInGrid(new Pair<>(sumBus, source));
                                }
                                else {
                                    addInGrid(new Pair<>(sumBus, source),
                                            PatchState.State.CUSTOM,
                                            mavenRoutingFacade.getCustomText(defaultOrdinalFromSource + indexSet));
                                }
                            }
                            else {
                                // None of the five bits is set, so the pair is removed.
                                removeInGrid(new Pair<>(sumBus, source));
                            }
                        }
                        else {
                            // An ordinary source just follows its own bit in this word.
                            boolean newValue = ((intValue) & (1 << bitIdx)) != 0;
                            if (newValue) {
                                addInGrid(new Pair<>(sumBus, source));
                            }
                            else {
                                removeInGrid(new Pair<>(sumBus, source));
                            }
                        }
                    }
                };

                storeStrongReference(listener);
                listener.invalidated(null);

                WeakInvalidationListener weakInvalidationListener = new WeakInvalidationListener(listener);
                segment.valueProperty().addListener(weakInvalidationListener);
            }
        }


        // Called last, after every listener is registered and has filled the grid once.
        super.init();
    }

    @Override
    protected void clearAndFillFromFXInternalFunction() {

    }


    @Override
    public HashSet<Object> getStrongReferencesSet() {
        // Created on first call so the same set is returned afterwards.
        if (Objects.isNull(refs))
            refs = new HashSet<>();

        return refs;
    }

}
