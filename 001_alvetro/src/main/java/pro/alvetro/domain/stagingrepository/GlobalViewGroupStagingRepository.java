/*
 * Staging store mapping identifiers to GlobalViewGroup objects. add stores the clone() result and
 * update stores the original instance; both overwrite an entry already held for that identifier.
 */
package pro.alvetro.domain.stagingrepository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.GlobalViewGroup;

public class GlobalViewGroupStagingRepository {

    private Map<Long, GlobalViewGroup> map;

    public GlobalViewGroupStagingRepository() {
        map = new HashMap<>();
    }

    public void add(GlobalViewGroup item) {
        map.put(item.getIdentifier(),(GlobalViewGroup)item.clone());
    }

    /**
     * Use this rather than add when the store should hold the caller's own object.
     */
    public void update(GlobalViewGroup item) {
        map.put(item.getIdentifier(), item);
    }

    public void remove(GlobalViewGroup item) {
        map.remove(item.getIdentifier());
    }

    public GlobalViewGroup getById(Long id) {
        return map.get(id);
    }

    public Map<Long, GlobalViewGroup> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }

}
