/*
 * Loads each device's summing bus assignment words, regroups them into 32 busses of 16 words,
 * reorders each group, and decodes a group's bits into a flat list of assigned indices. Instances
 * are cached per device like the DSP facade.
 */
package pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCBusAssignFacade {

    private final List<List<ValueFX>> assignIO;

    public ProdigyMCBusAssignFacade(VirtualDeviceFX virtualDeviceFX) {
        // One "assign" value per row; the loop below needs at least 512 rows, 32 busses times 16
        // words.
        List<ValueFX> allAssignIO = virtualDeviceFX.getValuesMap().get("sum_bus_assign_io").parallelStream()
                .map(map -> map.get("assign"))
                .collect(Collectors.toUnmodifiableList());

        /* rearrange list items */
        assignIO = new ArrayList<>();
        // The three remove/add pairs reorder each group of 16. Tracing original positions gives
        // 12, 13, 0 to 7, 14, 8 to 11, 15. Each remove index applies to the list as already
        // shifted by the previous steps.
        for (int i = 0; i < 32; i++) {
            List<ValueFX> valueFXES = allAssignIO.subList(16 * i, 16 * (i + 1));

            List<ValueFX> tmp = new ArrayList<>(valueFXES);
            ValueFX slots2 = tmp.remove(13);
            tmp.add(0, slots2);
            ValueFX slot1 = tmp.remove(13);
            tmp.add(0, slot1);
            ValueFX generators = tmp.remove(14);
            tmp.add(10, generators);
            assignIO.add(tmp);
        }
    }

    public List<List<ValueFX>> getAssignIO() {
        return assignIO;
    }

    /**
     * Returns an empty list for an index outside 0 to 31. Otherwise each set bit b of the word at
     * position s in the reordered group adds s * 32 + b. For example, value 5 at position 1 adds
     * 32 and 34. Bit 31 is still found because the test only checks for non-zero.
     */
    public List<Integer> getAssignments(int sumBusIndex) {
        List<Integer> result = new ArrayList<>();
        if (sumBusIndex < 0 || sumBusIndex >= 32) {
            return result;
        }
        List<List<ValueFX>> assignIOSumBusses = getAssignIO();
        List<ValueFX> assignIO = assignIOSumBusses.get(sumBusIndex);
        for (int segmentIdx = 0; segmentIdx < 16;segmentIdx++) {
            ValueFX segment = assignIO.get(segmentIdx);
            Integer value = segment.getValue(Integer.class);
            for (int bitIdx = 0;bitIdx < 32; bitIdx++) {
                boolean set = ((value & (1 << bitIdx)) != 0);
                if (set) {
                    result.add(segmentIdx * 32 + bitIdx);
                }
            }
        }
        return result;
    }

    /*************************************
     *
     *         Singleton Control
     *
     **************************************/

    private static final Map<VirtualDeviceFX,ProdigyMCBusAssignFacade> facadeMap = new ConcurrentHashMap<>();

    /**
     * The first call per device reads the values map. Later calls return the same regrouped lists
     * until deleteInstance removes the entry.
     */
    public static ProdigyMCBusAssignFacade getInstance(final VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            facadeMap.put(virtualDeviceFX, new ProdigyMCBusAssignFacade(virtualDeviceFX));
        }
        return facadeMap.get(virtualDeviceFX);
    }

    public static void deleteInstance(final VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }
}
