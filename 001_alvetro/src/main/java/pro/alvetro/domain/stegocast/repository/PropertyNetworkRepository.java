/*
 * Keeps Property objects in one ObservableMap keyed by their identifier. Add and update both do
 * the same put, so adding a property whose identifier is already stored replaces the earlier
 * object instead of keeping both.
 */
package pro.alvetro.domain.stegocast.repository;

import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.stegocast.MapWithRawAccess;
import pro.alvetro.domain.stegocast.ObservableMap;
import pro.alvetro.domain.stegocast.StegoMap;

public class PropertyNetworkRepository {

    private ObservableMap<Long, Property> map = new StegoMap<>();

    public void add(Property property) {
        map.put(property.getIdentifier(), property);
    }

    public void update(Property property) {
        map.put(property.getIdentifier(), property);
    }

    public void remove(Property property) {
        removeById(property.getIdentifier());
    }

    public void removeById(long id) {
        map.remove(id);
    }

    public Property getById(Long id) {
        return map.get(id);
    }

    /**
     * getAll and getMap return the field itself, so callers share this live map and not a copy.
     */
    public MapWithRawAccess<Long, Property> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }


    public ObservableMap<Long, Property> getMap() {
        return map;
    }


}
