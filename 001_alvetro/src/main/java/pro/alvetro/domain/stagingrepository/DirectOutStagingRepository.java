/*
 * Identifier-keyed staging store for DirectOut objects. add stores the clone() result and update
 * stores the instance passed in; both overwrite an entry with the same identifier. remove ignores
 * identifiers that are absent.
 */
package pro.alvetro.domain.stagingrepository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.DirectOut;

public class DirectOutStagingRepository {

    private Map<Long, DirectOut> map;

    public DirectOutStagingRepository() {
        map = new HashMap<>();
    }

    public void add(DirectOut item) {
        map.put(item.getIdentifier(), (DirectOut)item.clone());
    }

    public void update(DirectOut item) {
        map.put(item.getIdentifier(), item);
    }

    public void remove(DirectOut item) {
        map.remove(item.getIdentifier());
    }

    public DirectOut getById(Long id) {
        return map.get(id);
    }

    public Map<Long, DirectOut> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }

    /**
     * Scans values in HashMap order and returns the first whose identifier equals id, else null.
     */
    public DirectOut searchById(Long id) {
        for (DirectOut el : map.values()) {
            if (el.getIdentifier().equals(id)) {
                return el;
            }
        }
        return null;
    }

}
