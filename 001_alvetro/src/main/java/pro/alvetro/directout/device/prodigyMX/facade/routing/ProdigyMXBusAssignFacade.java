/*
 * Keeps track of which source signals feed each of 64 sum buses, as bitmask words held in ValueFX
 * entries of a virtual device. The constructor reads the "assign" value of every entry in
 * "sum_bus_assign_io" and "sum_bus_assign_dsp" and splits them into 53 IO words and 32 DSP words
 * per bus. Ordinals below 1672 map to IO bits (word ordinal/32, bit ordinal%32). Other ordinals
 * are DSP bits, counted from 2048. For DSP sources, the routing facade decides whether a source
 * owns five consecutive pick-off bits. Reads and writes go straight to the shared ValueFX objects,
 * so changes reach every other holder of those objects.
 */
package pro.alvetro.directout.device.prodigyMX.facade.routing;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;

public class ProdigyMXBusAssignFacade {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * For each bus, 53 words of 32 bits give 1696 IO bits, although the methods here address IO
     * ordinals only below 1672.
     */
    private final List<List<ValueFX>> assignIOSegments;
    /**
     * For each bus, 32 words give 1024 DSP bits, which cover ordinals 2048 to 3071 once the 2048
     * offset is removed.
     */
    private final List<List<ValueFX>> assignDSPSegments;

    public ProdigyMXBusAssignFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        // toList keeps encounter order even from a parallel stream, so the flat list stays in
        // device order. It needs at least 64*53 = 3392 entries, or subList throws
        // IndexOutOfBoundsException.
        List<ValueFX> allAssignIOSegments = virtualDeviceFX.getValuesMap()
                                                           .get("sum_bus_assign_io")
                                                           .parallelStream()
                                                           .map(map -> map.get("assign"))
                                                           .toList();
        this.assignIOSegments = new ArrayList<>();
        for (int i = 0; i < 64; i++) {
            // Bus i takes entries 53*i to 53*i+52, so bus 2 gets 106 to 158. The copy gives each
            // bus its own list, but the ValueFX elements are still shared.
            List<ValueFX> valueFXES = allAssignIOSegments.subList(53 * i, 53 * (i + 1));
            List<ValueFX> tmp = new ArrayList<>(valueFXES);
            this.assignIOSegments.add(tmp);
        }

        // This list needs at least 64*32 = 2048 entries.
        List<ValueFX> allAssignDSPSegments = virtualDeviceFX.getValuesMap()
                                                            .get("sum_bus_assign_dsp")
                                                            .parallelStream()
                                                            .map(map -> map.get("assign"))
                                                            .toList();
        this.assignDSPSegments = new ArrayList<>();
        for (int i = 0; i < 64; i++) {
            List<ValueFX> valueFXES = allAssignDSPSegments.subList(32 * i, 32 * (i + 1));
            List<ValueFX> tmp = new ArrayList<>(valueFXES);
            this.assignDSPSegments.add(tmp);
        }
    }

    public List<List<ValueFX>> getAssignIOSegments() {
        return assignIOSegments;
    }

    public List<List<ValueFX>> getAssignDSPSegments() {
        return assignDSPSegments;
    }

    /**
     * @param sumBusIndex Sum Bus Index
     * @return List of assignments of active signals by ordinal
     */
    public List< Integer> getAssignments(int sumBusIndex) {
        // Results come in ascending order, IO ordinals before DSP ones. A bus index outside 0 to
        // 63 yields an empty list, and words whose value is not an Integer are skipped.
        List< Integer> result = new ArrayList<>();
        if (sumBusIndex < 0 || sumBusIndex >= 64) {
            return result;
        }

        // First IO assignments
        List<List<ValueFX>> assignIOSegmentsSumBusses = this.getAssignIOSegments();
        List<ValueFX> assignIO = assignIOSegmentsSumBusses.get(sumBusIndex);
        for (int segmentIdx = 0; segmentIdx < 53; segmentIdx++ ) {
            ValueFX segment = assignIO.get(segmentIdx);
            Object value = segment.getValue();
            if (value instanceof Integer) {
                int intValue = (Integer) value;
                for (int bitIdx = 0; bitIdx < 32; bitIdx++) {
                    boolean set = (intValue & (1 << bitIdx)) != 0;
                    if (set) {
                        // The IO ordinal is word*32+bit, so word 3 bit 5 gives 101.
                        result.add(segmentIdx * 32 + bitIdx);
                    }
                }
            }
        }

        // Then DSP assignments
        List<List<ValueFX>> assignDSPSegmentsSumBusses = this.getAssignDSPSegments();
        List<ValueFX> assignDSP = assignDSPSegmentsSumBusses.get(sumBusIndex);
        for (int segmentIdx = 0; segmentIdx < 32; segmentIdx++ ) {
            ValueFX segment = assignDSP.get(segmentIdx);
            Object value = segment.getValue();
            if (value instanceof Integer) {
                int intValue = (Integer) value;
                for (int bitIdx = 0; bitIdx < 32; bitIdx++) {
                    boolean set = (intValue & (1 << bitIdx)) != 0;
                    if (set) {
                        // DSP ordinals are offset by 2048, so word 1 bit 0 gives 2080.
                        result.add(2048 + segmentIdx * 32 + bitIdx);
                    }
                }
            }
        }
        return result;
    }

    public void toggleAssign(int sumBusIdx, int sourceOrdinal, int pickOff) {
        this.internalAssign(sumBusIdx, sourceOrdinal, pickOff, true);
    }

    /**
     * Defaults to pick-off 0, which for a multi-pick-off source selects the source's own bit.
     */
    public void assign(int sumBusIdx, int sourceOrdinal) {
        this.assign(sumBusIdx, sourceOrdinal, 0);
    }

    public void assign(int sumBusIdx, int sourceOrdinal, int pickOff) {
        this.internalAssign(sumBusIdx, sourceOrdinal, pickOff, false);
    }

    /**
     * Sets or flips one bit in place. When the source allows multiple pick-offs, it also clears
     * that source's other pick-off bits. A bus index outside 0 to 63 does nothing.
     */
    private void internalAssign(int sumBusIdx, int sourceOrdinal, int pickOff, boolean toggle) {
        if (sumBusIdx < 0 || sumBusIdx >= 64) {
            return;
        }

        if (sourceOrdinal < 1672) {
            // Don't care about pickOff.
            int module = sourceOrdinal % 32;
            int block = sourceOrdinal / 32;
            // Ordinal 70 selects word 2, bit 6.
            ValueFX valueFX = this.assignIOSegments.get(sumBusIdx).get(block);
            int value = valueFX.getValue(Integer.class);
            int update;
            if (toggle) {
                int bit = Bits.getBit(value, module);
                update = Bits.setBit(value, module, bit == 1 ? 0 : 1);
            } else {
                // Just assign
                update = Bits.setBit(value, module, 1);
            }
            valueFX.setValue(update);
        }
        else {
            // DSP source
            // Do we permit multiple pick-offs
            ProdigyMXRoutingFacade routingFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade();
            ChannelFX source = routingFacade.getSourceFromOrdinal(sourceOrdinal);
            boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(source);

            // Rebases the ordinal into DSP bit space, so 2085 becomes 37, which is word 1, bit 5.
            sourceOrdinal = sourceOrdinal - 2048;

            List<ValueFX> valueFXList = this.assignDSPSegments.get(sumBusIdx);
            if (permitMultiplePickOff) {
                // The source's five pick-offs are the five bits starting at its own bit. With base
                // 37 and pickOff 2, target is 39: bit 39 is set or flipped, and bits 37, 38, 40
                // and 41 are cleared. A run can cross words: base 30 uses bits 30 and 31 of word 0
                // and bits 0 to 2 of word 1. A pickOff outside 0 to 4 matches no bit, so all five
                // bits are cleared.
                int target = sourceOrdinal + pickOff;
                for (int c = 0; c < 5; c++) {
                    int loopValue = sourceOrdinal + c;
                    int module = loopValue % 32;
                    int block = loopValue / 32;
                    ValueFX valueFX = valueFXList.get(block);
                    int value = valueFX.getValue(Integer.class);
                    int update;
                    if (target == loopValue) {
                        if (toggle) {
                            int bit = Bits.getBit(value, module);
                            update = Bits.setBit(value, module, bit == 1 ? 0 : 1);
                        } else {
                            update = Bits.setBit(value, module, 1);
                        }
                    } else {
                        int mask = ~(1 << module);
                        update = value & mask;
                    }
                    valueFX.setValue(update);
                }
            }
            else {
                // Without multiple pick-offs, pickOff is ignored and only the source's own bit
                // changes.
                int module = sourceOrdinal % 32;
                int block = sourceOrdinal / 32;
                ValueFX valueFX = valueFXList.get(block);
                int value = valueFX.getValue(Integer.class);
                int update;
                if (toggle) {
                    int bit = Bits.getBit(value, module);
                    update = Bits.setBit(value, module, bit == 1 ? 0 : 1);
                } else {
                    update = Bits.setBit(value, module, 1);
                }
                valueFX.setValue(update);
            }
        }
    }

    /**
     * Reads bits only and changes nothing. A bus index outside 0 to 63 returns false.
     */
    public boolean isAssigned(int sumBusIdx, int sourceOrdinal, int pickOff) {
        if (sumBusIdx < 0 || sumBusIdx >= 64) {
            return false;
        }
        if (sourceOrdinal < 1672) {
            int module = sourceOrdinal % 32;
            int block = sourceOrdinal / 32;
            ValueFX valueFX = this.assignIOSegments.get(sumBusIdx).get(block);
            int value = valueFX.getValue(Integer.class);
            return Bits.isBit(value, module);
        }

        // DSP source
        // Do we permit multiple pick-offs
        ProdigyMXRoutingFacade routingFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade();
        ChannelFX source = routingFacade.getSourceFromOrdinal(sourceOrdinal);
        boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(source);

        sourceOrdinal = sourceOrdinal - 2048;
        if (permitMultiplePickOff) {
            // Only the bit of the requested pick-off counts: a set bit for another pick-off of the
            // same source still returns false, and a pickOff outside 0 to 4 always returns false.
            int target = sourceOrdinal + pickOff;
            for (int c = 0; c < 5; c++) {
                int loopValue = sourceOrdinal + c;
                int module = loopValue % 32;
                int block = loopValue / 32;
                ValueFX valueFX = this.assignDSPSegments.get(sumBusIdx).get(block);
                int value = valueFX.getValue(Integer.class);
                if (target == loopValue  && Bits.isBit(value, module)) {
                    return true;
                }
            }
            return false;
        }
        int module = sourceOrdinal % 32;
        int block = sourceOrdinal / 32;
        ValueFX valueFX = this.assignDSPSegments.get(sumBusIdx).get(block);
        int value = valueFX.getValue(Integer.class);
        return Bits.isBit(value, module);
    }

    public void clearAndAssign(int sumBusIdx, int sourceOrdinal, int pickOff) {
        // Flips the chosen bit first, then reads its new state, so that state can be restored
        // after the whole bus is wiped.
        this.toggleAssign(sumBusIdx, sourceOrdinal, pickOff);

        int toSet;
        if (sourceOrdinal < 1672) {
            int bitPos = (sourceOrdinal) % 32;
            int block = (sourceOrdinal) / 32;
            ValueFX valueFX = this.assignIOSegments.get(sumBusIdx).get(block);
            Integer value = valueFX.getValue(Integer.class);
            toSet = Bits.getBit(value, bitPos);
        } else {
            // The DSP position here always adds pickOff to the rebased ordinal, whatever the
            // routing facade says about multiple pick-offs.
            int bitPos = (sourceOrdinal - 2048 + pickOff) % 32;
            int block = (sourceOrdinal - 2048 + pickOff) / 32;
            ValueFX valueFX = this.assignDSPSegments.get(sumBusIdx).get(block);
            Integer value = valueFX.getValue(Integer.class);
            toSet = Bits.getBit(value, bitPos);
        }
        // Zeroes every IO and DSP word of this bus. For an IO source the net effect is: if it was
        // assigned, the bus ends up empty; if not, it becomes the bus's only assignment.
        this.clearAssignments(sumBusIdx);
        if (sourceOrdinal < 1672) {
            int bitPos = (sourceOrdinal) % 32;
            int block = (sourceOrdinal) / 32;
            ValueFX valueFX = this.assignIOSegments.get(sumBusIdx).get(block);
            // Writing a word built from 0 is enough because clearAssignments has just zeroed it.
            valueFX.setValue(Bits.setBit(0, bitPos, toSet));
        } else {
            int bitPos = (sourceOrdinal - 2048 + pickOff) % 32;
            int block = (sourceOrdinal - 2048 + pickOff) / 32;
            ValueFX valueFX = this.assignDSPSegments.get(sumBusIdx).get(block);
            valueFX.setValue(Bits.setBit(0, bitPos, toSet));
        }
    }

    /**
     * Clears only the five bits that ProdigyMXSoloHelper reports for indices 0 to 4 of the
     * channel, each at ordinal - 2048 + pickOff. It leaves other bits in the same words and all IO
     * words untouched, and it does not check the bus index.
     */
    public void clearAssignments(int sumBusIdx, ProdigyMXDspChannelFX channelFX) {
        for (int i = 0; i < 5; i ++) {
            Pair <Integer, Integer> ordinalAndPickOff = ProdigyMXSoloHelper.getSourceOrdinalAndPickOff(channelFX, i);
            Integer ordinal = ordinalAndPickOff.getKey();
            Integer pickOff = ordinalAndPickOff.getVal();
            int bitPos = (ordinal - 2048 + pickOff) % 32;
            int block = (ordinal - 2048 + pickOff) / 32;
            ValueFX valueFX = this.assignDSPSegments.get(sumBusIdx).get(block);
            Integer oldVal = valueFX.getValue(Integer.class);
            valueFX.setValue(Bits.setBit( oldVal, bitPos, 0));
        }
    }

    /**
     * A bus index outside 0 to 63 does nothing. Otherwise all 53 IO and 32 DSP words of the bus
     * are set to 0.
     */
    public void clearAssignments(int sumBusIdx) {

        if (sumBusIdx < 0 || sumBusIdx >= 64) {
            return;
        }
        List<ValueFX> ioAssignments = this.assignIOSegments.get(sumBusIdx);
        ioAssignments.forEach( valueFX -> valueFX.setValue(0));

        List<ValueFX> dspAssignments = this.assignDSPSegments.get(sumBusIdx);
        dspAssignments.forEach( valueFX -> valueFX.setValue(0));
    }

}
