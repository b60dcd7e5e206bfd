/*
 * Keeps ChannelTypeIn objects in one ObservableMap keyed by their identifier. Add and update both
 * do the same put, so adding an entry whose identifier is already stored replaces the earlier
 * object instead of keeping both.
 */
package pro.alvetro.domain.stegocast.repository;

import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.stegocast.MapWithRawAccess;
import pro.alvetro.domain.stegocast.ObservableMap;
import pro.alvetro.domain.stegocast.StegoMap;

public class ChannelTypeInNetworkRepository {

    private ObservableMap<Long, ChannelTypeIn> map = new StegoMap<>();

    public void add(ChannelTypeIn channel) {
        map.put(channel.getIdentifier(), channel);
    }

    public void update(ChannelTypeIn channel) {
        map.put(channel.getIdentifier(), channel);
    }

    public void remove(ChannelTypeIn channel) {
        removeById(channel.getIdentifier());
    }

    public void removeById(long id) {
        map.remove(id);
    }

    public ChannelTypeIn getById(Long id) {
        return map.get(id);
    }

    /**
     * getAll and getMap return the field itself, so callers share this live map and not a copy.
     */
    public MapWithRawAccess<Long, ChannelTypeIn> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }


    public ObservableMap<Long, ChannelTypeIn> getMap() {
        return map;
    }


}
