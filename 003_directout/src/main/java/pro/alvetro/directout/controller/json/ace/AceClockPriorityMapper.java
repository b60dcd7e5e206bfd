/*
 * Converts Ace sync-source priorities, indexed by each source's code, into a fixed list of
 * SYNC_SOURCES_DEVICE (20) entries indexed by that source's payload position. Every position that
 * no source fills stays DISABLED_PRIORITY.
 */
package pro.alvetro.directout.controller.json.ace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AceClockPriorityMapper {

    public static final int SYNC_SOURCES_DEVICE = 20;
    public static final int DISABLED_PRIORITY = 1000;

    private AceClockPriorityMapper() {
    }

    /**
     * Transform sync source priorities into machine format used by the Controller.
     *
     * @param acePriorities Ace priorities
     * @return list of priorities
     */
    public static List<Integer> toMachinePriorities(List<Integer> acePriorities) {
        Integer[] machinePriorities = new Integer[SYNC_SOURCES_DEVICE];
        Arrays.fill(machinePriorities, DISABLED_PRIORITY);

        for (AceData.SyncSource syncSource : AceData.SyncSource.values()) {
            int internal = syncSource.getCode();
            int external = syncSource.getPayload();

            // acePriorities needs an entry at every source code, or get throws
            // IndexOutOfBoundsException; a null entry becomes 1000.
            Integer priority = acePriorities.get(internal);
            machinePriorities[external] = priority == null ? DISABLED_PRIORITY : priority;
        }

        return new ArrayList<>(Arrays.asList(machinePriorities));
    }
}
