/*
 * Keeps VirtualDevice objects in one ObservableMap keyed by their identifier. Add and update both
 * do the same put, so adding a virtual device whose identifier is already stored replaces the
 * earlier object instead of keeping both.
 */
package pro.alvetro.domain.stegocast.repository;

import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.MapWithRawAccess;
import pro.alvetro.domain.stegocast.ObservableMap;
import pro.alvetro.domain.stegocast.StegoMap;

public class VirtualDeviceNetworkRepository {

    private ObservableMap<Long, VirtualDevice> map = new StegoMap<>();

    public void add(VirtualDevice virtualDevice) {
        map.put(virtualDevice.getIdentifier(), virtualDevice);
    }

    public void update(VirtualDevice virtualDevice) {
        map.put(virtualDevice.getIdentifier(), virtualDevice);
    }

    public void remove(VirtualDevice virtualDevice) {
        removeById(virtualDevice.getIdentifier());
    }

    public void removeById(long id) {
        map.remove(id);
    }

    public VirtualDevice getById(Long id) {
        return map.get(id);
    }

    /**
     * getAll and getMap return the field itself, so callers share this live map and not a copy,
     * and changes through either are seen here.
     */
    public MapWithRawAccess<Long, VirtualDevice> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }


    public ObservableMap<Long, VirtualDevice> getMap() {
        return map;
    }


}
