/*
 * Keeps DirectOut objects in one ObservableMap keyed by their identifier. Add and update both do
 * the same put, so adding an object whose identifier is already stored replaces the earlier one
 * instead of keeping both.
 */
package pro.alvetro.domain.stegocast.repository;

import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.stegocast.MapWithRawAccess;
import pro.alvetro.domain.stegocast.ObservableMap;
import pro.alvetro.domain.stegocast.StegoMap;

public class DirectOutNetworkRepository {

    private ObservableMap<Long, DirectOut> map = new StegoMap<>();

    public void add(DirectOut directOut) {
        map.put(directOut.getIdentifier(), directOut);
    }

    public void update(DirectOut directOut) {
        map.put(directOut.getIdentifier(), directOut);
    }

    public void remove(DirectOut directOut) {
        removeById(directOut.getIdentifier());
    }

    public void removeById(long id) {
        map.remove(id);
    }

    public DirectOut getById(Long id) {
        return map.get(id);
    }

    /**
     * getAll and getMap return the field itself, so callers share this live map and not a copy.
     */
    public MapWithRawAccess<Long, DirectOut> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }


    public ObservableMap<Long, DirectOut> getMap() {
        return map;
    }


}
