/*
 * Keeps ChannelIn objects in one ObservableMap keyed by their identifier. Add and update both do
 * the same put, so adding a channel whose identifier is already stored replaces the earlier object
 * instead of keeping both.
 */
package pro.alvetro.domain.stegocast.repository;

import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.stegocast.MapWithRawAccess;
import pro.alvetro.domain.stegocast.ObservableMap;
import pro.alvetro.domain.stegocast.StegoMap;

public class ChannelInNetworkRepository {

    private ObservableMap<Long, ChannelIn> map = new StegoMap<>();

    public void add(ChannelIn channel) {
        map.put(channel.getIdentifier(), channel);
    }

    public void update(ChannelIn channel) {
        map.put(channel.getIdentifier(), channel);
    }

    public void remove(ChannelIn channel) {
        removeById(channel.getIdentifier());
    }

    public void removeById(long id) {
        map.remove(id);
    }

    public ChannelIn getById(Long id) {
        return map.get(id);
    }

    /**
     * getAll and getMap return the field itself, so callers share this live map and not a copy.
     */
    public MapWithRawAccess<Long, ChannelIn> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }


    public ObservableMap<Long, ChannelIn> getMap() {
        return map;
    }


}
