/*
 * Hands out numeric trigger IDs from a fixed pool and records which are in use. Releasing an ID
 * also removes its actions and snapshot entries.
 */
package pro.alvetro.components.trigger.core;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.actions.SnapshotActionsRepo;

public class IDGenerator{

    private static IDGenerator instance = new IDGenerator();
    /**
     * The constructor loop starts at 1 and stops below this value, so the pool holds IDs 1 to
     * 49999.
     */
    private static final long TOTAL_TRIGGERS = 50000;

    private Map<Long, Boolean> assignments;

    private IDGenerator() {
        this.assignments = new HashMap<>();

        for (int i = 1; i < TOTAL_TRIGGERS; i++) {
            assignments.put((long) i, false);
        }
    }

    public static IDGenerator getInstance(){
        return instance;
    }

    /**
     * Takes the first free key in HashMap iteration order, which need not be the lowest; returns
     * -1 when every ID is taken.
     */
    public long assignID() {
        long result = -1;
        for (Long key: assignments.keySet()) {
            Boolean isAssigned = assignments.get(key);
            if(!isAssigned){
                assignments.put(key, true);
                result = key;
                break;
            }
        }
        return result;
    }

    /**
     * Marks an ID as used with no range check, so an ID outside the pool is added to the map as
     * taken.
     */
    public void setIDAssigned(long id) {
        assignments.put(id, true);
    }

    public void retrieveID(long id){
        // IDs that were never added to the map are ignored, so no actions or snapshot entries are
        // removed for them.
        if(!assignments.containsKey(id)) {
            return;
        }

        assignments.put(id,false);
        ActionManager.getInstance().removeAllActions(id);
        SnapshotActionsRepo.getInstance().removeTrigger(id);
    }
}
