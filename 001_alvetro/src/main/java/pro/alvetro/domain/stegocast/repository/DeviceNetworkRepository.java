/*
 * Keeps Device objects in one ObservableMap keyed by their identifier. Add and update both do the
 * same put, so a device with an already stored identifier replaces the earlier object.
 */
package pro.alvetro.domain.stegocast.repository;

import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.stegocast.MapWithRawAccess;
import pro.alvetro.domain.stegocast.ObservableMap;
import pro.alvetro.domain.stegocast.StegoMap;

public class DeviceNetworkRepository {

    private ObservableMap<Long, Device> map = new StegoMap<>();

    public void add(Device device) {
        map.put(device.getIdentifier(), device);
    }

    public void update(Device device) {
        map.put(device.getIdentifier(), device);
    }

    public void remove(Device device) {
        removeById(device.getIdentifier());
    }

    public void removeById(long id) {
        map.remove(id);
    }

    public Device getById(Long id) {
        return map.get(id);
    }

    /**
     * getAll and getMap return the field itself, so callers share this live map and not a copy.
     */
    public MapWithRawAccess<Long, Device> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }


    public ObservableMap<Long, Device> getMap() {
        return map;
    }


}
