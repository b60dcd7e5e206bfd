/*
 * Keeps Value objects in one ObservableMap keyed by their identifier. Add and update both do the
 * same put, so a repeated identifier replaces the earlier object.
 */
package pro.alvetro.domain.stegocast.repository;

import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.ObservableMap;
import pro.alvetro.domain.stegocast.StegoMap;

public class ValueNetworkRepository {

    private ObservableMap<Long, Value> map = new StegoMap<>();

    public void add(Value value) {
        map.put(value.getIdentifier(), value);
    }

    public void update(Value value) {
        map.put(value.getIdentifier(), value);
    }

    public void remove(Value value) {
        removeById(value.getIdentifier());
    }

    public void removeById(long id) {
        map.remove(id);
    }

    public Value getById(Long id) {
        return map.get(id);
    }

    public void clear() {
        map.clear();
    }

    /**
     * Returns the field itself, so callers share this live map; there is no getAll here.
     */
    public ObservableMap<Long, Value> getMap() {
        return map;
    }


}
