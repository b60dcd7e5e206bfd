/*
 * Keeps staged GlobalSnapshot objects in a HashMap keyed by identifier. add stores a clone() and
 * update stores the passed object, and getAll returns that same map rather than a copy.
 */
package pro.alvetro.domain.stagingrepository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.GlobalSnapshot;

public class GlobalSnapshotStagingRepository {

    private Map<Long, GlobalSnapshot> map;

    public GlobalSnapshotStagingRepository() {
        map = new HashMap<>();
    }

    public void add(GlobalSnapshot item) {
        map.put(item.getIdentifier(), (GlobalSnapshot)item.clone());
    }

    public void update(GlobalSnapshot item) {
        map.put(item.getIdentifier(), item);
    }

    public void remove(GlobalSnapshot item) {
        map.remove(item.getIdentifier());
    }

    /**
     * Returns null when no snapshot is stored under id.
     */
    public GlobalSnapshot getById(Long id) {
        return map.get(id);
    }

    public Map<Long, GlobalSnapshot> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }

}
