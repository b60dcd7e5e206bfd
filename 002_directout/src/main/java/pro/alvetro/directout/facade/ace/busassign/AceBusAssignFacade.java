/*
 * Keeps a virtual device's sum bus assignment bitmaps, split per bus into IO and DSP word lists,
 * and reads or edits them bit by bit. The constructor slices the device's flat lists of assign
 * values into 64 buses. Every other method finds a source's bit as word = index / 32 and bit =
 * index % 32, then writes through setValue on the shared ValueFX objects. IO sources are converted
 * from alvetro to cored numbering before lookup, and back when listed; DSP sources are offset by
 * 2048. A DSP source whose routing permits multiple pick-offs owns five consecutive bits, and
 * assign or toggle leave at most the chosen one of them set.
 */
package pro.alvetro.directout.facade.ace.busassign;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ace.domain.constants.AceConstants;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.solo.AceSoloHelper;
import pro.alvetro.directout.gui.ace.AceType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;

/**
 * Each sum bus has one 32-bit assignment word per segment: 26 words (832 bits) for IO sources and
 * 31 words (992 bits) for DSP sources. Sum bus indices run 0..63. Source ordinals below 2048 are
 * IO in alvetro numbering; from 2048 up they are DSP.
 */
public class AceBusAssignFacade {

    /**
     * Supplies the values map the assign words come from, and is used to look up the device's
     * AceFacade for DSP sources.
     */
    protected final VirtualDeviceFX virtualDeviceFX;

    /**
     * The outer index is the sum bus (0..63) and the inner index is one of that bus's 26 IO words;
     * the inner lists hold the device's own ValueFX objects, so setValue here changes device
     * state.
     */
    protected final List<List<ValueFX>> assignIOSegments;
    /**
     * Same layout, with 31 DSP words per bus.
     */
    protected final List<List<ValueFX>> assignDSPSegments;
    /**
     * Converts IO ordinals between alvetro and cored numbering; it is taken from AceType.ACE, not
     * from the device.
     */
    private final ASMConstants constants;

    public AceBusAssignFacade(final VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        constants = AceType.ACE.getConstants();
        assignIOSegments = new ArrayList<>();
        // Each row's "assign" value is taken in row order, since toList keeps encounter order even
        // on a parallel stream, so word k of bus b is row 26 * b + k; fewer than 1664 rows makes
        // subList throw IndexOutOfBoundsException.
        List<ValueFX> allAssignIOSegments = virtualDeviceFX.getValuesMap().get("sum_bus_assign_io").parallelStream().map(map -> map.get("assign")).toList();
        for(int i = 0; i < 64; i++) {
            List<ValueFX> valueFXES = allAssignIOSegments.subList(26 * i, 26 * (i + 1));
            // Copying detaches each bus list from the flat list while still sharing its ValueFX
            // elements.
            assignIOSegments.add(new ArrayList<>(valueFXES));
        }
        assignDSPSegments = new ArrayList<>();
        List<ValueFX> allAssignDSPSegments = virtualDeviceFX.getValuesMap().get("sum_bus_assign_dsp").parallelStream().map(map -> map.get("assign")).toList();
        for(int i = 0; i < 64; i++) {
            // The DSP list needs at least 1984 rows (64 * 31).
            List<ValueFX> valueFXES = allAssignDSPSegments.subList(31 * i, 31 * (i + 1));
            assignDSPSegments.add(new ArrayList<>(valueFXES));
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made through it act on the same words
     * the other methods use.
     */
    public List<List<ValueFX>> getAssignIOSegments() {
        return assignIOSegments;
    }
    public List<List<ValueFX>> getAssignDSPSegments() {
        return assignDSPSegments;
    }


    /**
     * Gets all the assignments for the sum bus. The results are from the IO channel perspective.
     * @return The list of IN indexes that are assigned. The source indexes are in alvetro values for both ASM Input Channels and AceDspChannels
     */
    public List<Integer> getAssignments(int sumBusIndex) {
        List<Integer> result = new ArrayList<>();
        // An out-of-range bus gives an empty list rather than an exception.
        if (sumBusIndex < 0 || sumBusIndex >= 64) {
            return result;
        }

        // get all assignable IO channels (i.e. physical ASM inputs)
        List<List<ValueFX>> assignIOSegmentsSumBusses = getAssignIOSegments();
        List<ValueFX> assignIO = assignIOSegmentsSumBusses.get(sumBusIndex);
        // The IO word count comes from the device's own constants, while ordinal conversion below
        // uses the field; the local name hides that field, hence this.constants.
        AceConstants constants = AceType.getConstants(virtualDeviceFX);
        int SIZE_ASSIGN_IO = constants.SUM_BUS_IO();
        for (int segmentIdx = 0; segmentIdx < SIZE_ASSIGN_IO; segmentIdx++) {
            // for each of the assignment segments
            ValueFX segment = assignIO.get(segmentIdx);
            Object value = segment.getValue();
            // Words whose value is not an Integer, null included, add nothing.
            if (value instanceof Integer) {
                int intValue = (int) value;
                for (int bitIdx = 0; bitIdx < 32; bitIdx++) {
                    // for each of the bits in the assignments segment
                    boolean set = (intValue & (1 << bitIdx)) != 0;
                    if (set) {
                        // get index into entire assignments
                        int ordinal = segmentIdx * 32 + bitIdx;
                        int alvetroIn = this.constants.coredToAlvetroIn(ordinal);
                        result.add(alvetroIn);
                    }
                }
            }
        }

        // get all assignable DSP channels (i.e. voice card channels)
        List<List<ValueFX>> assignDSPSegmentsSumBusses = getAssignDSPSegments();
        List<ValueFX> assignDSP = assignDSPSegmentsSumBusses.get(sumBusIndex);
        for (int segmentIdx = 0; segmentIdx < 31; segmentIdx++) {
            // for each of the assignment segments
            ValueFX segment = assignDSP.get(segmentIdx);
            Object value = segment.getValue();
            if (value instanceof Integer) {
                int intValue = (int) value;
                for (int bitIdx = 0; bitIdx < 32; bitIdx++) {
                    // for each of the bits in the assignments segment
                    boolean set = (intValue & (1 << bitIdx)) != 0;
                    if (set) {
                        // get index into entire assignments
                        int ordinal = 2048 + segmentIdx * 32 + bitIdx;
                        result.add(ordinal);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Flips the source's bit; for a multi pick-off DSP source it also clears the other four
     * pick-off bits.
     */
    public void toggleAssign(int sumBusIdx, int sourceOrdinal, int pickOff) {
        internalAssign(sumBusIdx, sourceOrdinal, pickOff, true);
    }

    /**
     * Uses pick-off 0; assign sets the chosen bit and never clears it.
     */
    public void assign(int sumBusIdx, int sourceOrdinal) {
        assign(sumBusIdx, sourceOrdinal, 0);
    }
    public void assign(int sumBusIdx, int sourceOrdinal, int pickOff) {
        internalAssign(sumBusIdx, sourceOrdinal, pickOff, false);
    }

    private void internalAssign(int sumBusIdx, int sourceOrdinal, int pickOff, boolean toggle) {
        // An out-of-range bus is ignored silently.
        if (sumBusIdx < 0 || sumBusIdx >= 64) {
            return;
        }
        int chIdx, block, assignment, toSet, update;
        if (sourceOrdinal < 2048) {
            // it is sourceOrdinal for IO
            sourceOrdinal = constants.alvetroToCoredIn(sourceOrdinal);
            // Example: cored ordinal 70 falls in word 2, bit 6.
            chIdx = sourceOrdinal % 32;
            block = sourceOrdinal / 32;
            List<ValueFX> segments = assignIOSegments.get(sumBusIdx);
            ValueFX valueFX = segments.get(block);
            assignment = (int) valueFX.getValue(Integer.class);
            if (toggle) {
                toSet = Bits.isBit(assignment, chIdx) ? 0 : 1;
                update = Bits.setBit(assignment, chIdx, toSet); // it can set it as 0 or 1, depending on whether it was on the first place
            } else {
                update = Bits.setBit(assignment, chIdx, 1);
            }
            valueFX.setValue(update);
        } else {
            // it is sourceOrdinal for DSP
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
            // The routing facade is queried with the full ordinal, so the 2048 offset is removed
            // only afterwards.
            ChannelFX source = routingFacade.getSourceFromOrdinal(sourceOrdinal);
            boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(source);
            sourceOrdinal -= 2048;
            if (permitMultiplePickOff) {
                // The source owns slots sourceOrdinal..sourceOrdinal+4 and target picks one;
                // relative ordinal 30 with pickOff 3 visits bits 30 and 31 of word 0 and bits 0 to
                // 2 of word 1, and touches only bit 1 of word 1 as target.
                int target = sourceOrdinal + pickOff;
                for (int c = 0; c < 5; c++) {
                    int loopValue = sourceOrdinal + c;
                    chIdx = loopValue % 32;
                    // Word and bit are recomputed per slot because the five slots can cross a word
                    // boundary.
                    block = loopValue / 32;
                    List<ValueFX> segments = assignDSPSegments.get(sumBusIdx);
                    ValueFX valueFX = segments.get(block);
                    assignment = (int) valueFX.getValue(Integer.class);
                    if (target == loopValue) {
                        if (toggle) {
                            toSet = Bits.isBit(assignment, chIdx) ? 0 : 1;
                            update = Bits.setBit(assignment, chIdx, toSet);
                        } else {
                            update = Bits.setBit(assignment, chIdx, 1);
                        }
                    } else {
                        // Every non-target slot is cleared, so a pickOff outside 0..4 matches no
                        // slot and leaves all five cleared.
                        int mask = ~(1 << chIdx);
                        update = assignment & mask;
                    }
                    valueFX.setValue(update);
                }
            } else {
                // For a single pick-off source, pickOff is ignored and only the source's own bit
                // is touched.
                chIdx = sourceOrdinal % 32;
                block =sourceOrdinal / 32;
                List<ValueFX> segments = assignDSPSegments.get(sumBusIdx);
                ValueFX valueFX = segments.get(block);
                assignment = (int) valueFX.getValue(Integer.class);
                if (toggle) {
                    toSet = Bits.isBit(assignment, chIdx) ? 0 : 1;
                    update = Bits.setBit(assignment, chIdx, toSet);
                } else {
                    update = Bits.setBit(assignment, chIdx, 1);
                }
                valueFX.setValue(update);
            }
        }
    }


    /**
     * Checks whether the given source ordinal is assigned from the sum bus perspective.
     */
    public boolean isAssigned(int sumBusIdx, int sourceOrdinal, int pickOff) {
        // An out-of-range bus reads as unassigned.
        if (sumBusIdx < 0 || sumBusIdx >= 64) {
            return false;
        }
        int module, block;
        ValueFX valueFX;
        int value;
        if (sourceOrdinal < 2048) {
            // it is sourceOrdinal for IO
            sourceOrdinal = constants.alvetroToCoredIn(sourceOrdinal);
            module = sourceOrdinal % 32;
            block = sourceOrdinal / 32;
            valueFX = assignIOSegments.get(sumBusIdx).get(block);
            value = (int) valueFX.getValue(Integer.class);
            return Bits.isBit(value, module);
        } else {
            // it is sourceOrdinal for DSP
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
            ChannelFX source = routingFacade.getSourceFromOrdinal(sourceOrdinal);
            boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(source);
            sourceOrdinal -= 2048;
            if (permitMultiplePickOff) {
                // Only the target slot counts: a bit set on another of the five slots still gives
                // false, as does a pickOff outside 0..4.
                int target = sourceOrdinal + pickOff;
                for (int c = 0; c < 5; c++) {
                    int loopValue = sourceOrdinal + c;
                    module = loopValue % 32;
                    block = loopValue / 32;
                    valueFX = assignDSPSegments.get(sumBusIdx).get(block);
                    value = (int) valueFX.getValue(Integer.class);
                    if (target == loopValue && Bits.isBit(value, module)) {
                        return true;
                    }
                }
                return false;
            } else {
                // pickOff plays no part for a single pick-off source.
                module = sourceOrdinal % 32;
                block = sourceOrdinal / 32;
                valueFX = assignDSPSegments.get(sumBusIdx).get(block);
                value = (int) valueFX.getValue(Integer.class);
                return Bits.isBit(value, module);
            }
        }
    }

    public void clearAndAssign(int sumBusIdx, int sourceOrdinal, int pickOff) {
        // The toggle runs first so the target bit reaches its new state, which is read back before
        // the whole bus is zeroed and then written again alone; an unassigned source ends as the
        // bus's only assignment, and an assigned one leaves the bus empty.
        toggleAssign(sumBusIdx, sourceOrdinal, pickOff);
        int chIdx, block, toSet;
        ValueFX valueFX;
        if (sourceOrdinal < 2048) {
            // it is sourceOrdinal for IO
            sourceOrdinal = constants.alvetroToCoredIn(sourceOrdinal);
            chIdx = sourceOrdinal % 32;
            block = sourceOrdinal / 32;
            valueFX = assignIOSegments.get(sumBusIdx).get(block);
            Integer value = (Integer) valueFX.getValue(Integer.class);
            toSet = Bits.getBit(value, chIdx);
        } else {
            // it is sourceOrdinal for DSP
            chIdx = (sourceOrdinal - 2048 + pickOff) % 32;
            block = (sourceOrdinal - 2048 + pickOff) / 32;
            valueFX = assignDSPSegments.get(sumBusIdx).get(block);
            Integer value = (Integer) valueFX.getValue(Integer.class);
            toSet = Bits.getBit(value, chIdx);
        }
        // Zeroes every word of the bus, including the one just toggled, which is why its bit was
        // saved in toSet first.
        clearAssignments(sumBusIdx);
        // In the IO case sourceOrdinal already holds the cored index, so word and bit are
        // recomputed without converting again.
        if (sourceOrdinal < 2048) {
            // it is sourceOrdinal for IO
            chIdx = sourceOrdinal % 32;
            block = sourceOrdinal / 32;
            valueFX = assignIOSegments.get(sumBusIdx).get(block);
            // Starting from 0 is enough because the bus was just cleared.
            int newValue = Bits.setBit(0, chIdx, toSet);
            valueFX.setValue(newValue);
        } else {
            // it is sourceOrdinal for DSP
            chIdx = (sourceOrdinal - 2048 + pickOff) % 32;
            block = (sourceOrdinal - 2048 + pickOff) / 32;
            valueFX = assignDSPSegments.get(sumBusIdx).get(block);
            int newValue = Bits.setBit(0, chIdx, toSet);
            valueFX.setValue(newValue);
        }
    }

    /**
     * Clears on one bus the bit of each of the channel's five (ordinal, pick-off) pairs from
     * AceSoloHelper, leaving all other bits as they were; each ordinal is treated as a DSP one,
     * with 2048 subtracted.
     */
    public void clearAssignments(int sumBusIdx, AceDspChannelFX channelFX) {
        for (int i = 0; i < 5; i++) {
            Pair<Integer, Integer> ordinalAndPickOff = AceSoloHelper.getSourceOrdinalAndPickOff(channelFX, i);
            Integer ordinal = ordinalAndPickOff.getKey();
            Integer pickOff = ordinalAndPickOff.getVal();
            int chIdx = (ordinal - 2048 + pickOff) % 32;
            int block = (ordinal - 2048 + pickOff) / 32;
            ValueFX valueFX = assignDSPSegments.get(sumBusIdx).get(block);
            Integer oldVal = (Integer) valueFX.getValue(Integer.class);
            int toSet = Bits.setBit(oldVal, chIdx, 0);
            valueFX.setValue(toSet);
        }
    }

    /**
     * Sets every IO and DSP word of the bus to 0; an out-of-range bus is ignored.
     */
    public void clearAssignments(int sumBusIdx) {
        if (sumBusIdx < 0 || sumBusIdx >= 64) {
            return;
        }
        List<ValueFX> ioAssignments = this.assignIOSegments.get(sumBusIdx);
        ioAssignments.forEach(valueFX -> valueFX.setValue(0));
        List<ValueFX> dspAssignments = this.assignDSPSegments.get(sumBusIdx);
        dspAssignments.forEach(valueFX -> valueFX.setValue(0));
    }
}
