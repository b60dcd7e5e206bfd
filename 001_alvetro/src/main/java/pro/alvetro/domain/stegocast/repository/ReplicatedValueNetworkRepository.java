/*
 * Keeps ReplicatedValue objects in one ObservableMap keyed by their string identifier rather than
 * a numeric one. Add and update both do the same put, so an object with an already stored key
 * replaces the earlier one.
 */
package pro.alvetro.domain.stegocast.repository;

import pro.alvetro.domain.data.ReplicatedValue;
import pro.alvetro.domain.stegocast.ObservableMap;
import pro.alvetro.domain.stegocast.StegoMap;

public class ReplicatedValueNetworkRepository {

    private ObservableMap<String, ReplicatedValue> map = new StegoMap<>();

    public void add(ReplicatedValue replicatedValue) {
        map.put(replicatedValue.getStringIdentifier(), replicatedValue);
    }

    public void update(ReplicatedValue replicatedValue) {
        map.put(replicatedValue.getStringIdentifier(), replicatedValue);
    }

    public void remove(ReplicatedValue replicatedValue) {
        removeById(replicatedValue.getStringIdentifier());
    }

    public void removeById(String id) {
        map.remove(id);
    }

    public ReplicatedValue getById(String id) {
        return map.get(id);
    }

    public void clear() {
        map.clear();
    }

    /**
     * Returns the field itself, so callers share this live map; this class offers no getAll.
     */
    public ObservableMap<String, ReplicatedValue> getMap() {
        return map;
    }


}
