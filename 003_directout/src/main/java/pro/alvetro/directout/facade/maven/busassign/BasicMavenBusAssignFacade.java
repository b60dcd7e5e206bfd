package pro.alvetro.directout.facade.maven.busassign;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.json.maven.domain.constants.BasicMavenConstants;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.solo.MavenSoloHelper;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;

/**
 * Sum bus assignments for 64 buses, stored as bitmasks of 32 sources per ValueFX. IO sources use
 * ordinals below 0x800 and are mapped to core inputs through the constants. DSP sources carry a
 * 0x800 offset.
 */
public abstract class BasicMavenBusAssignFacade {

    protected final VirtualDeviceFX virtualDeviceFX;
    protected final List<List<ValueFX>> assignIOSegments;
    protected final List<List<ValueFX>> assignDSPSegments;

    private final BasicMavenConstants constants;

    /**
     * initIOSegments runs from this constructor, before subclass fields are set. It may use only
     * virtualDeviceFX and assignIOSegments, which are assigned before the call.
     */
    protected BasicMavenBusAssignFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        constants = MavenType.getConstants(virtualDeviceFX);
        assignIOSegments = new ArrayList<>();
        initIOSegments();

        assignDSPSegments = new ArrayList<>();
        // toList keeps encounter order even on a parallel stream, so segments stay in device
        // order.
        List<ValueFX> allAssignDSPSegments = virtualDeviceFX.getValuesMap().
                get("sum_bus_assign_dsp")
                .parallelStream()
                .map(map -> map.get("assign"))
                .toList();

        // "sum_bus_assign_dsp" needs at least 64*31 = 1984 entries. Bus i owns entries 31*i to
        // 31*i+30. Each slice is copied, so the bus lists are not subList views.
        for (int i = 0; i < 64; i++) {
            List<ValueFX> valueFXES = allAssignDSPSegments.subList(31 * i, 31 * (i + 1));
            assignDSPSegments.add(new ArrayList<>(valueFXES));
        }
    }

    protected abstract void initIOSegments();

    public List<List<ValueFX>> getAssignIOSegments() {
        return assignIOSegments;
    }

    public List<List<ValueFX>> getAssignDSPSegments() {
        return assignDSPSegments;
    }

    /**
     * Indica le sorgenti assegnate ad un bus somma
     *
     * @param sumBusIndex indice del Sum bus
     * @return lista delle sorgenti assegnate
     */
    public List<Integer> getAssignments(int sumBusIndex) {
        List<Integer> result = new ArrayList<>();
        // An out-of-range bus gives an empty list rather than throwing.
        if (sumBusIndex < 0 || sumBusIndex > 63)
            return result;

        // Prima la IO
        List<List<ValueFX>> assignIOSegmentsSumBusses = getAssignIOSegments();
        List<ValueFX> assignIO = assignIOSegmentsSumBusses.get(sumBusIndex);
        BasicMavenConstants constants = MavenType.getConstants(virtualDeviceFX);
        // The IO segment count comes from the device constants and must not exceed the segments
        // built by initIOSegments.
        final int SIZE_ASSIGN_IO = constants.SUM_BUS_IO();

        for (int segmentIdx = 0; segmentIdx < SIZE_ASSIGN_IO; segmentIdx++) {
            ValueFX segment = assignIO.get(segmentIdx);
            Object value = segment.getValue();
            // A segment whose value is not an Integer adds nothing.
            if (value instanceof Integer i) {
                for (int bitIdx = 0; bitIdx < 32; bitIdx++) {
                    // The test uses != 0, so bit 31, the sign bit, is also found.
                    boolean set = (i & 1 << bitIdx) != 0;
                    if (set) {
                        // For example, segment 2, bit 5 gives core ordinal 69 before mapping.
                        final int ordinal = segmentIdx * 32 + bitIdx;
                        // Trasformo il "CORE IN" in "ALVETRO IN"
                        final int alvetroIn = this.constants.coredToAlvetroIn(ordinal);
                        result.add(alvetroIn);
                    }
                }
            }
        }

        // Ora la DSP
        List<List<ValueFX>> assignDSPSegmentsSumBusses = getAssignDSPSegments();
        List<ValueFX> assignDSP = assignDSPSegmentsSumBusses.get(sumBusIndex);

        // 0x1f is 31, the DSP segment count per bus. Segment 1, bit 3 gives ordinal 0x823.
        for (int segmentIdx = 0; segmentIdx < 0x1f; segmentIdx++) {
            ValueFX segment = assignDSP.get(segmentIdx);
            Object value = segment.getValue();
            if (value instanceof Integer i) {
                for (int bitIdx = 0; bitIdx < 32; bitIdx++) {
                    boolean set = (i & 1 << bitIdx) != 0;
                    if (set) {
                        int ordinal = 0x800 + segmentIdx * 32 + bitIdx;
                        result.add(ordinal);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Assegna/Sconnette una sorgente al Sum Bus
     *
     * @param sumBusIdx indice del Sum Bus
     * @param sourceOrdinal sorgente da assegnare/sconnettere
     * @param pickOff ordinale del pickoff
     */
    public void toggleAssign(int sumBusIdx, int sourceOrdinal, int pickOff) {
        internalAssign(sumBusIdx, sourceOrdinal, pickOff, true);
    }

    public void assign(int sumBusIdx, int sourceOrdinal) {
        assign(sumBusIdx, sourceOrdinal, 0);
    }


    /**
     * Assegna una sorgente al bus
     *
     * @param sumBusIdx indice del Sum Bus
     * @param sourceOrdinal sorgente da assegnare
     * @param pickOff ordinale del pickoff
     */
    public void assign(int sumBusIdx, int sourceOrdinal, int pickOff) {
        internalAssign(sumBusIdx, sourceOrdinal, pickOff, false);
    }

    /**
     * An out-of-range bus is ignored without error.
     */
    private void internalAssign(int sumBusIdx, int sourceOrdinal, int pickOff, boolean toggle) {
        if (sumBusIdx < 0 || sumBusIdx > 63)
            return;


        if (sourceOrdinal < 0x800) {
            // Assegnazione IO (semplice)
            // Trasformo il "ALVETRO IN" in "CORE IN"
            sourceOrdinal = constants.alvetroToCoredIn(sourceOrdinal);

            // For example, core ordinal 69 is block 2, bit 5.
            int module = sourceOrdinal % 32;
            int block = sourceOrdinal / 32;
            ValueFX valueFX = assignIOSegments.get(sumBusIdx).get(block);
            int value = valueFX.getValue(Integer.class);
            int update;
            if (toggle) {
                int toSet = Bits.isBit(value, module) ? 0 : 1;
                update = Bits.setBit(value, module, toSet);
            } else {
                update = Bits.setBit(value, module, 1);
            }
            valueFX.setValue(update);
        } else {
            // Qui la cosa si fa complicata: l'assegnazione può essere multipla
            // per via della DSP se si sta assegnando un pickOff con un sottocanale
            // altrimenti basta una assegnazione di bit singolo.
            MavenRoutingFacade routingFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getRoutingFacade();
            ChannelFX source = routingFacade.getSourceFromOrdinal(sourceOrdinal);
            // The source is looked up with the full ordinal, before the 0x800 offset is removed.
            boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(source);
            sourceOrdinal -= 0x800;

            // A source with multiple pick-offs uses five consecutive bits starting at its ordinal.
            // Only the pickOff bit is set or toggled; the other four are cleared, so at most one
            // pick-off stays assigned. A pickOff outside 0..4 matches no bit, and all five are
            // cleared.
            if (permitMultiplePickOff) {
                int target = sourceOrdinal + pickOff;
                for (int c = 0; c < 5; c++) {
                    int loopValue = sourceOrdinal + c;
                    int module = loopValue % 32;
                    // The five bits can span two segments. Offset 30 uses bits 30 and 31 of block
                    // 0 and bits 0 to 2 of block 1.
                    int block = loopValue / 32;
                    ValueFX valueFX = assignDSPSegments.get(sumBusIdx).get(block);
                    int value = valueFX.getValue(Integer.class);
                    int update;
                    if (target == loopValue) {
                        if (toggle) {
                            int toSet = Bits.isBit(value, module) ? 0 : 1;
                            update = Bits.setBit(value, module, toSet);
                        } else {
                            update = Bits.setBit(value, module, 1);
                        }
                    } else {
                        // Tutti gli altri vengono settati a 0.
                        int mask = 0xffffffff ^ (1 << module);
                        update = value & mask;
                    }
                    valueFX.setValue(update);
                }
            } else {
                // Assegnazione DSP (semplice)
                int module = sourceOrdinal % 32;
                int block = sourceOrdinal / 32;
                ValueFX valueFX = assignDSPSegments.get(sumBusIdx).get(block);
                int value = valueFX.getValue(Integer.class);
                int update;
                if (toggle) {
                    int toSet = Bits.isBit(value, module) ? 0 : 1;
                    update = Bits.setBit(value, module, toSet);
                } else {
                    update = Bits.setBit(value, module, 1);
                }
                valueFX.setValue(update);
            }
        }
    }

    /**
     * Only reads; an out-of-range bus gives false.
     */
    public boolean isAssigned(int sumBusIdx, int sourceOrdinal, int pickOff) {
        if (sumBusIdx < 0 || sumBusIdx > 63)
            return false;

        if (sourceOrdinal < 0x800) {
            // IO
            // Trasformo il "ALVETRO IN" in "CORE IN"
            sourceOrdinal = constants.alvetroToCoredIn(sourceOrdinal);
            int module = sourceOrdinal % 32;
            int block = sourceOrdinal / 32;
            ValueFX valueFX = assignIOSegments.get(sumBusIdx).get(block);
            int value = valueFX.getValue(Integer.class);
            return Bits.isBit(value, module);
        }
        // DSP
        MavenRoutingFacade routingFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getRoutingFacade();
        ChannelFX source = routingFacade.getSourceFromOrdinal(sourceOrdinal);
        boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(source);
        sourceOrdinal -= 0x800;

        if (permitMultiplePickOff) {
            // Bisogna cercare tra i pickOff
            int target = sourceOrdinal + pickOff;
            // Returns true only when the bit at pickOff is set. A pickOff outside 0..4 gives
            // false.
            for (int c = 0; c < 5; c++) {
                int loopValue = sourceOrdinal + c;
                int module = loopValue % 32;
                int block = loopValue / 32;
                ValueFX valueFX = assignDSPSegments.get(sumBusIdx).get(block);
                int value = valueFX.getValue(Integer.class);
                if (target == loopValue && Bits.isBit(value, module)) {
                    // Il pickOff richiesto è assegnato
                    return true;
                }
            }
        } else {
            // Assegnazione DSP (semplice)
            int module = sourceOrdinal % 32;
            int block = sourceOrdinal / 32;
            ValueFX valueFX = assignDSPSegments.get(sumBusIdx).get(block);
            int value = valueFX.getValue(Integer.class);
            return Bits.isBit(value, module);
        }

        return false;
    }

    /**
     * Toggles the given source (or pickOff) on the passed Sum Bus,
     * then removes all other assignments from the Sum Bus,
     * keeping only the resulting state of that source.
     *
     * @param sumBusIdx     destination Bus
     * @param sourceOrdinal source for the Sum Bus
     * @param pickOff  pick off number
     */
    public void clearAndAssign(int sumBusIdx, int sourceOrdinal, int pickOff) {
        // Deve essere identificato quale é l'elemento da lasciare assegnato
        toggleAssign(sumBusIdx, sourceOrdinal, pickOff);

        // Devo catturare il valore e tenerlo!
        // Questo perché clearAssignments azzera tutto
        // quindi la tolgo solo temporaneamente e la ridò
        int toSet;
        // The toggled bit is read back first, because clearAssignments zeroes the whole bus and
        // the bit is written back alone afterwards. If the source was assigned, the bus ends
        // empty.
        if (sourceOrdinal < 0x800) {
            // Trasformo il "ALVETRO IN" in "CORE IN"
            sourceOrdinal = constants.alvetroToCoredIn(sourceOrdinal);
            int bitPos = sourceOrdinal % 32;
            int block = sourceOrdinal / 32;
            ValueFX valueFX = assignIOSegments.get(sumBusIdx).get(block);
            Integer value = valueFX.getValue(Integer.class);
            toSet = Bits.getBit(value, bitPos);
        } else {
            // The DSP bit includes pickOff. Ordinal 0x823 with pickOff 2 is offset 37, which is
            // block 1, bit 5.
            int bitPos = (sourceOrdinal - 0x800 + pickOff) % 32;
            int block = (sourceOrdinal - 0x800 + pickOff) / 32;
            ValueFX valueFX = assignDSPSegments.get(sumBusIdx).get(block);
            Integer value = valueFX.getValue(Integer.class);
            toSet = Bits.getBit(value, bitPos);
        }
        clearAssignments(sumBusIdx);

        // This test sees the core ordinal from the first branch. A converted IO ordinal must stay
        // below 0x800 for both tests to take the same branch.
        if (sourceOrdinal < 0x800) {
            // IO
            int bitPos = sourceOrdinal % 32;
            int block = sourceOrdinal / 32;
            ValueFX valueFX = assignIOSegments.get(sumBusIdx).get(block);
            // Writing a value with only this bit is enough because clearAssignments just zeroed
            // the segment.
            int newValue = Bits.setBit(0, bitPos, toSet);
            valueFX.setValue(newValue);
        } else {
            int bitPos = (sourceOrdinal - 0x800 + pickOff) % 32;
            int block = (sourceOrdinal - 0x800 + pickOff) / 32;
            ValueFX valueFX = assignDSPSegments.get(sumBusIdx).get(block);
            int newValue = Bits.setBit(0, bitPos, toSet);
            valueFX.setValue(newValue);
        }
    }

    /**
     * Rimuove a tutti i pickOff tutte le assegnazioni
     *
     * @param sumBusIdx bus di riferimento
     * @param channelFX source a partire dal primo pickOff
     */
    public void clearAssignments(int sumBusIdx, MavenDspChannelFX channelFX) {
        // Clears all five pick-off bits of the channel on one bus. The bus index is not checked,
        // so a value outside 0..63 throws. The ordinals are taken to be 0x800 or above.
        for (int i = 0; i < 5; i++) {
            Pair<Integer, Integer> ordinalAndPickOff = MavenSoloHelper.getSourceOrdinalAndPickOff(channelFX, i);
            Integer ordinal = ordinalAndPickOff.getKey();
            Integer pickOff = ordinalAndPickOff.getVal();
            int bitPos = (ordinal - 0x800 + pickOff) % 32;
            int block = (ordinal - 0x800 + pickOff) / 32;
            ValueFX valueFX = assignDSPSegments.get(sumBusIdx).get(block);
            Integer oldVal = valueFX.getValue(Integer.class);
            int toSet = Bits.setBit(oldVal, bitPos, 0);
            valueFX.setValue(toSet);
        }
    }

    /**
     * Tutti gli assegnamenti (IO e DSP) sono sconnessi
     *
     * @param sumBusIdx bus di riferimento
     */
    public void clearAssignments(int sumBusIdx) {
        // An out-of-range bus is ignored. Otherwise every IO and DSP segment of the bus is set to
        // 0.
        if (sumBusIdx < 0 || sumBusIdx > 63)
            return;

        List<ValueFX> ioAssignments = assignIOSegments.get(sumBusIdx);
        ioAssignments.forEach(valueFX -> valueFX.setValue(0));

        List<ValueFX> dspAssignments = assignDSPSegments.get(sumBusIdx);
        dspAssignments.forEach(valueFX -> valueFX.setValue(0));
    }
}
