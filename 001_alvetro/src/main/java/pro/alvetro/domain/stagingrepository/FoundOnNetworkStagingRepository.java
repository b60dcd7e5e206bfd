/*
 * Staging store of FoundOnNetwork entries keyed by identifier. add inserts a clone() of the entry
 * and update inserts the entry itself, each replacing an existing entry with that identifier.
 */
package pro.alvetro.domain.stagingrepository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.FoundOnNetwork;

public class FoundOnNetworkStagingRepository {

    private Map<Long, FoundOnNetwork> map;

    public FoundOnNetworkStagingRepository() {
        map = new HashMap<>();
    }

    public void add(FoundOnNetwork item) {
        map.put(item.getIdentifier(), (FoundOnNetwork)item.clone());
    }

    public void update(FoundOnNetwork item) {
        map.put(item.getIdentifier(), item);
    }

    public void remove(FoundOnNetwork item) {
        map.remove(item.getIdentifier());
    }

    public FoundOnNetwork getById(Long id) {
        return map.get(id);
    }

    public Map<Long, FoundOnNetwork> getAll() {
        return map;
    }

    /**
     * Empties the backing map, which any map previously obtained from getAll also reflects.
     */
    public void clear() {
        map.clear();
    }

}
