/*
 * Keeps ChannelOut objects in one ObservableMap keyed by their identifier. Add and update both do
 * the same put, so adding a channel whose identifier is already stored replaces the earlier object
 * instead of keeping both.
 */
package pro.alvetro.domain.stegocast.repository;

import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.stegocast.MapWithRawAccess;
import pro.alvetro.domain.stegocast.ObservableMap;
import pro.alvetro.domain.stegocast.StegoMap;

public class ChannelOutNetworkRepository {

    private ObservableMap<Long, ChannelOut> map = new StegoMap<>();

    public void add(ChannelOut channel) {
        map.put(channel.getIdentifier(), channel);
    }

    public void update(ChannelOut channel) {
        map.put(channel.getIdentifier(), channel);
    }

    public void remove(ChannelOut channel) {
        removeById(channel.getIdentifier());
    }

    public void removeById(long id) {
        map.remove(id);
    }

    public ChannelOut getById(Long id) {
        return map.get(id);
    }

    /**
     * getAll and getMap return the field itself, so callers share this live map and not a copy.
     */
    public MapWithRawAccess<Long, ChannelOut> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }


    public ObservableMap<Long, ChannelOut> getMap() {
        return map;
    }


}
