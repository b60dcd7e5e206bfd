/*
 * Staging map of Layout objects by identifier. add puts a clone(), update puts the given Layout,
 * and either one replaces an earlier entry.
 */
package pro.alvetro.domain.stagingrepository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.Layout;

public class LayoutStagingRepository {

    private Map<Long, Layout> map;

    public LayoutStagingRepository() {
        map = new HashMap<>();
    }

    public void add(Layout item) {
        map.put(item.getIdentifier(), (Layout)item.clone());
    }

    public void update(Layout item) {
        map.put(item.getIdentifier(), item);
    }

    public void remove(Layout item) {
        map.remove(item.getIdentifier());
    }

    /**
     * Direct key lookup; returns null for an identifier never stored or already removed.
     */
    public Layout getById(Long id) {
        return map.get(id);
    }

    public Map<Long, Layout> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }

}
