/*
 * Sum-bus source assignments for one virtual device are read and written as bitfields, one bit per
 * source. For each of 32 sum buses, the device's IO and DSP assignment words are split into
 * per-bus lists of ValueFX. Source ordinal n below 512 maps to IO word n / 32, bit n % 32.
 * Ordinals from 512 up map the same way into the DSP words after subtracting 512. DSP sources that
 * the routing facade marks as allowing multiple pick-offs occupy five consecutive bits, of which
 * at most one is set by assign.
 */
package pro.alvetro.directout.device.prodigyMP.facade.routing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMPConstants;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;

public class ProdigyMPBusAssignFacade {

    /**
     * One facade per device, created on first getInstance and dropped by deleteInstance; instances
     * keep references to the device's ValueFX objects.
     */
    private static final Map<VirtualDeviceFX, ProdigyMPBusAssignFacade> facadeMap = new ConcurrentHashMap<>();
    private final VirtualDeviceFX virtualDeviceFX;
    private final List<List<ValueFX>> assignIOSegments;
    private final List<List<ValueFX>> assignDSPSegments;

    public static ProdigyMPBusAssignFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        if(!facadeMap.containsKey(virtualDeviceFX))
            facadeMap.put(virtualDeviceFX, new ProdigyMPBusAssignFacade(virtualDeviceFX));

        return facadeMap.get(virtualDeviceFX);
    }

    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }

    private ProdigyMPBusAssignFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        // Collects each entry's "assign" value in list order; toList on this ordered stream keeps
        // encounter order despite the parallel stream.
        List<ValueFX> allAssignIOSegments = ((List<Map<String, ValueFX>>) this.virtualDeviceFX.getValuesMap().get("sum_bus_assign_io")).parallelStream().map(map -> map.get("assign")).toList();
        assignIOSegments = new ArrayList<>();


        // Each of the 32 buses takes 16 consecutive words, so the list must hold at least 512
        // entries; subList would throw otherwise.
        for(int i = 0; i < 32; i ++) {
            List<ValueFX> valueFXES = allAssignIOSegments.subList(16* i, 16* (i + 1));
            List<ValueFX> tmp = new ArrayList<>(valueFXES);

            // move entry 12 to the front
            ValueFX slots = tmp.remove(12);
            tmp.add(0, slots);

            // move entry 13 to the end
            ValueFX slotPt2 = tmp.remove(13);
            // After both moves a bus's words are ordered as original entries 12, 0 through 11, 14,
            // 15, 13, and the bit positions below refer to this reordered list.
            tmp.add(15, slotPt2);

            assignIOSegments.add(tmp);
        }

        List<ValueFX> allAssignDSPSegments = ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("sum_bus_assign_dsp")).parallelStream().map(map -> map.get("assign")).toList();
        assignDSPSegments = new ArrayList<>();

        for(int i = 0; i < 32; i ++) {
            // DSP words are split per bus without reordering; each bus gets its own copy of the
            // slice.
            List<ValueFX> valueFXES = allAssignDSPSegments.subList(ProdigyMPConstants.SUM_BUS_DSP_SIZE * i, ProdigyMPConstants.SUM_BUS_DSP_SIZE * (i + 1));
            List<ValueFX> tmp = new ArrayList<>(valueFXES);

            assignDSPSegments.add(tmp);
        }
    }




    /**
     * Returns the live internal lists, so callers see and change the same ValueFX objects that the
     * methods here use.
     */
    public List<List<ValueFX>> getAssignIOSegments() {
        return assignIOSegments;
    }

    public List<List<ValueFX>> getAssignDSPSegments() {
        return assignDSPSegments;
    }


    // returns a List of integers which represent the ordinal of IO and DSP sources which are assigned to the sumBusIndex
    public List<Integer> getAssignments(int sumBusIndex){
        List<Integer> result = new ArrayList<>();

        // ensure sumBus index is in legal range
        if(sumBusIndex < 0 || sumBusIndex >= 32)
            return result;


        // IO sources test first
        List<List<ValueFX>> assignIOSegmentsSumBusses = getAssignIOSegments();
        List<ValueFX> assignIO = assignIOSegmentsSumBusses.get(sumBusIndex);

        for(int segmentIdx = 0; segmentIdx < 16; segmentIdx++) {
            ValueFX segment = assignIO.get(segmentIdx);
            Object o = segment.getValue();

            // Words whose value is not an Integer (for example still unset) contribute no sources.
            if(o instanceof Integer value){

                // iterate over integer as bitfield
                for(int bitIdx = 0; bitIdx < 32; bitIdx++) {
                    boolean set = (value & (1 << bitIdx)) != 0;
                    if (set) {
                        // Example: word 2 holding 0b101 yields ordinals 64 and 66.
                        int ordinal = segmentIdx * 32 + bitIdx;
                        result.add(ordinal);
                    }
                }
            }
        }



        // DSP sources test next
        List<List<ValueFX>> assignDSPSegmentsSumBusses = getAssignDSPSegments();
        List<ValueFX> assignDSP = assignDSPSegmentsSumBusses.get(sumBusIndex);

        for (int segmentIdx = 0; segmentIdx < ProdigyMPConstants.SUM_BUS_DSP_SIZE; segmentIdx++) {
            ValueFX segment = assignDSP.get(segmentIdx);
            Object o = segment.getValue();

            if (o instanceof Integer value) {

                // iterate over integer as bitfield
                for (int bitIdx = 0; bitIdx < 32; bitIdx++) {
                    boolean set = (value & (1 << bitIdx)) != 0;
                    if (set) {
                        // DSP ordinals start at 512, matching the offset internalAssign and
                        // isAssigned subtract.
                        int ordinal = 512 + (segmentIdx * 32 + bitIdx);
                        result.add(ordinal);
                    }
                }
            }
        }

        return result;
    }



    /**
     * Flips the source's bit. assign only ever sets it, apart from the pick-off bits it clears for
     * multi-pick-off sources.
     */
    public void toggleAssign(int sumBusIdx, int sourceOrdinal, int pickOff) {
        internalAssign(sumBusIdx, sourceOrdinal, pickOff, true);
    }

    public void assign(int sumBusIdx, int sourceOrdinal) {
        assign(sumBusIdx, sourceOrdinal, 0);
    }






    public void assign(int sumBusIdx, int sourceOrdinal, int pickOff) {
        internalAssign(sumBusIdx, sourceOrdinal, pickOff, false);
    }





    // handle IO and DSP assignment
    private void internalAssign(int sumBusIdx, int sourceOrdinal, int pickOff, boolean toggle) {


        // ensure sumBus index is in legal range
        if(sumBusIdx < 0 || sumBusIdx >= 32)
            return;


        // assign IO source
        if(sourceOrdinal < 512) {
            // Example: ordinal 70 gives block 2, bit 6.
            int module = sourceOrdinal % 32;
            int block = sourceOrdinal / 32;

            ValueFX valueFX = assignIOSegments.get(sumBusIdx).get(block);

            int value = valueFX.getValue(Integer.class);
            int update;

            if(toggle) {
                int bit = Bits.getBit(value, module);
                update = Bits.setBit(value, module, (bit == 1 ? 0 : 1));
            }
            else {
                update = Bits.setBit(value, module, 1);
            }

            valueFX.setValue(update);
        }

        // assign DSP source
        else {
            ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
            ChannelFX source = routingFacade.getSourceFromOrdinal(sourceOrdinal);

            boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(source);

            sourceOrdinal -= 512;

            // The five bits starting at the source's own position stand for pick-offs 0 to 4; the
            // chosen one is set or toggled and the other four are cleared, so the source feeds the
            // bus from one pick-off at most.
            if(permitMultiplePickOff) {

                // Example: ordinal 520 with pickOff 2 gives base 8 and target 10, so bit 10 of
                // word 0 is written and bits 8, 9, 11 and 12 are cleared. A run can cross into the
                // next word because block is recomputed for each bit.
                int target = sourceOrdinal + pickOff;

                for(int c = 0; c < 5; c++) {
                    int loopValue = sourceOrdinal + c;
                    int module = loopValue % 32;
                    int block = loopValue / 32;

                    ValueFX valueFX = assignDSPSegments.get(sumBusIdx).get(block);

                    int value = valueFX.getValue(Integer.class);
                    int update;

                    if(target == loopValue) {
                        if(toggle) {
                            int bit = Bits.getBit(value, module);
                            update = Bits.setBit(value, module, (bit == 1 ? 0 : 1));
                        }
                        else
                            update = Bits.setBit(value, module, 1);
                    }
                    else {
                        // Masks out only this bit, leaving the rest of the word untouched.
                        int mask = ~(1 << module);
                        update = value & mask;
                    }

                    valueFX.setValue(update);
                }

            }
            else {
                int module = sourceOrdinal % 32;
                int block = sourceOrdinal / 32;

                ValueFX valueFX = assignDSPSegments.get(sumBusIdx).get(block);

                int value = valueFX.getValue(Integer.class);
                int update;

                if(toggle) {
                    int bit = Bits.getBit(value, module);
                    update = Bits.setBit(value, module, (bit == 1 ? 0 : 1));
                }
                else {
                    update = Bits.setBit(value, module, 1);
                }

                valueFX.setValue(update);
            }

        }
    }






    // tests if sourceOrdinal is assigned to sumBusIdx (pickOff is only used if the source permits multiple pick-offs)
    public boolean isAssigned(int sumBusIdx, int sourceOrdinal, int pickOff) {

        // ensure sumBus index is in legal range
        if(sumBusIdx < 0 || sumBusIdx >= 32)
            return false;


        // test IO source
        if(sourceOrdinal < 512) {
            int module = sourceOrdinal % 32;
            int block = sourceOrdinal / 32;

            ValueFX valueFX = assignIOSegments.get(sumBusIdx).get(block);

            int value = valueFX.getValue(Integer.class);

            return Bits.isBit(value, module);
        }


        // test DSP source
        ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
        ChannelFX source = routingFacade.getSourceFromOrdinal(sourceOrdinal);

        boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(source);

        sourceOrdinal -= 512;

        if(permitMultiplePickOff) {

            // Only the bit for the given pick-off counts; a pickOff outside 0 to 4 never matches,
            // so the result is false.
            int target = sourceOrdinal + pickOff;

            for(int c = 0; c < 5; c++) {
                int loopValue = sourceOrdinal + c;
                int module = loopValue % 32;
                int block = loopValue / 32;

                ValueFX valueFX = assignDSPSegments.get(sumBusIdx).get(block);

                int value = valueFX.getValue(Integer.class);

                if(target == loopValue && Bits.isBit(value, module))
                    return true;
            }

            return false;
        }

        else {
            // Without multiple pick-offs the pickOff argument is ignored.
            int module = sourceOrdinal % 32;
            int block = sourceOrdinal / 32;

            ValueFX valueFX = assignDSPSegments.get(sumBusIdx).get(block);

            int value = valueFX.getValue(Integer.class);

            return Bits.isBit(value, module);
        }

    }




    // toggles the given sourceOrdinal and clears all other assignments of sumBusIdx
    public void clearAndAssign(int sumBusIdx, int sourceOrdinal, int pickOff) {
        // The toggle runs first and its outcome is read back before everything is cleared. A
        // source that was already assigned therefore leaves the bus empty, and an unassigned one
        // ends up as the bus's only assignment.
        toggleAssign(sumBusIdx, sourceOrdinal, pickOff);

        int toSet;

        if(sourceOrdinal < 512) {
            int bitPos = sourceOrdinal % 32;
            int block = sourceOrdinal / 32;

            ValueFX valueFX = assignIOSegments.get(sumBusIdx).get(block);

            Integer value = valueFX.getValue(Integer.class);

            toSet = Bits.getBit(value, bitPos);
        }
        else {
            // The pick-off is added to the DSP position, so the bit read back is the pick-off bit
            // the toggle targeted for multi-pick-off sources.
            int bitPos = ((sourceOrdinal - 512) + pickOff) % 32;
            int block = ((sourceOrdinal - 512) + pickOff) / 32;

            ValueFX valueFX = assignDSPSegments.get(sumBusIdx).get(block);

            Integer value = valueFX.getValue(Integer.class);

            toSet = Bits.getBit(value, bitPos);
        }


        clearAssignments(sumBusIdx);

        if(sourceOrdinal < 512) {
            int bitPos = sourceOrdinal % 32;
            int block = sourceOrdinal / 32;

            ValueFX valueFX = assignIOSegments.get(sumBusIdx).get(block);
            // The word is rewritten as 0 with only this bit restored, which is safe because
            // clearAssignments just zeroed it.
            valueFX.setValue(Bits.setBit(0, bitPos, toSet));
        }
        else {
            int bitPos = ((sourceOrdinal - 512) + pickOff) % 32;
            int block = ((sourceOrdinal - 512) + pickOff) / 32;

            ValueFX valueFX = assignDSPSegments.get(sumBusIdx).get(block);
            valueFX.setValue(Bits.setBit(0, bitPos, toSet));
        }

    }



    public void clearAssignments(int sumBusIdx, ProdigyMPDspChannelFX channelFX) {
        // Removes from the bus the DSP bits for five source ordinals and pick-offs that
        // ProdigyMPSoloHelper returns for this channel; each ordinal is treated as a DSP ordinal
        // by subtracting 512, and other bits stay set.
        for(int i = 0; i < 5; i++) {
            Pair<Integer, Integer> ordinalAndPickOff = ProdigyMPSoloHelper.getSourceOrdinalAndPickOff(channelFX, i);
            Integer ordinal  = ordinalAndPickOff.getKey();
            Integer pickOff = ordinalAndPickOff.getVal();

            int bitPos = ((ordinal - 512) + pickOff) % 32;
            int block = ((ordinal - 512) + pickOff) / 32;

            ValueFX valueFX = assignDSPSegments.get(sumBusIdx).get(block);
            Integer oldVal = valueFX.getValue(Integer.class);
            valueFX.setValue(Bits.setBit(oldVal, bitPos, 0));
        }
    }



    // clears (removes) all assignments for the given sumBusIdx
    public void clearAssignments(int sumBusIdx) {

        // ensure sumBus index is in legal range
        if(sumBusIdx < 0 || sumBusIdx >= 32)
            return;


        // clear IO assignments first
        List<ValueFX> ioAssignments = assignIOSegments.get(sumBusIdx);
        // Zeroing every word removes all IO sources; the DSP words are zeroed the same way next.
        ioAssignments.forEach(valueFX -> valueFX.setValue(0));


        // clear DSP assignments next
        List<ValueFX> dspAssignments = assignDSPSegments.get(sumBusIdx);
        dspAssignments.forEach(valueFX -> valueFX.setValue(0));
    }





}
