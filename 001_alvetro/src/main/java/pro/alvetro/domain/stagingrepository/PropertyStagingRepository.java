/*
 * Staging store of Property objects keyed by identifier. add stores a clone() of the item and
 * update stores the item itself. clear empties the map, and getAll hands out the live map.
 */
package pro.alvetro.domain.stagingrepository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.Property;

public class PropertyStagingRepository {

    private Map<Long, Property> map;

    public PropertyStagingRepository() {
        map = new HashMap<>();
    }

    public void add(Property item) {
        map.put(item.getIdentifier(), (Property)item.clone());
    }

    public void update(Property item) {
        map.put(item.getIdentifier(), item);
    }

    public void remove(Property item) {
        map.remove(item.getIdentifier());
    }

    public Property getById(Long id) {
        return map.get(id);
    }

    public Map<Long, Property> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }

    /**
     * Matches on each stored Property's identifier rather than the key, so it costs a pass over
     * all entries.
     */
    public Property searchById(Long id) {
        for (Property el : map.values()) {
            if (el.getIdentifier().equals(id)) {
                return el;
            }
        }
        return null;
    }

}
