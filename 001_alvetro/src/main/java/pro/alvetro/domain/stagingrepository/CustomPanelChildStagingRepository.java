/*
 * Stages CustomPanelChild objects in a HashMap keyed by identifier. add stores the clone() result
 * and update stores the caller's instance; either one overwrites an entry with the same
 * identifier. getById returns null for unknown ids.
 */
package pro.alvetro.domain.stagingrepository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.CustomPanelChild;

public class CustomPanelChildStagingRepository {

    private Map<Long, CustomPanelChild> map;

    public CustomPanelChildStagingRepository() {
        map = new HashMap<>();
    }

    public void add(CustomPanelChild item) {
        map.put(item.getIdentifier(), (CustomPanelChild)item.clone());
    }

    public void update(CustomPanelChild item) {
        map.put(item.getIdentifier(), item);
    }

    public void remove(CustomPanelChild item) {
        map.remove(item.getIdentifier());
    }

    public CustomPanelChild getById(Long id) {
        return map.get(id);
    }

    /**
     * Returns the backing map itself, so changes made through it affect this store.
     */
    public Map<Long, CustomPanelChild> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }

}
