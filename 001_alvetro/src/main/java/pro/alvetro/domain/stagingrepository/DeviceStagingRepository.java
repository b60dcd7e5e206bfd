/*
 * Identifier-keyed staging map of Device objects. add stores what clone() returns, while update
 * stores the instance passed in.
 */
package pro.alvetro.domain.stagingrepository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.Device;

public class DeviceStagingRepository {

    private Map<Long, Device> map;

    public DeviceStagingRepository() {
        map = new HashMap<>();
    }

    public void add(Device item) {
        map.put(item.getIdentifier(), (Device)item.clone());
    }

    public void update(Device item) {
        map.put(item.getIdentifier(), item);
    }

    /**
     * Only the identifier is used, so any Device with that identifier removes the entry; absent
     * identifiers are ignored.
     */
    public void remove(Device item) {
        map.remove(item.getIdentifier());
    }

    public Device getById(Long id) {
        return map.get(id);
    }

    public Map<Long, Device> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }

}
