/*
 * Keeps ChannelTypeOut objects in one ObservableMap keyed by their identifier. Add and update both
 * do the same put, so adding an entry whose identifier is already stored replaces the earlier
 * object instead of keeping both of them.
 */
package pro.alvetro.domain.stegocast.repository;

import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.stegocast.MapWithRawAccess;
import pro.alvetro.domain.stegocast.ObservableMap;
import pro.alvetro.domain.stegocast.StegoMap;

public class ChannelTypeOutNetworkRepository {

    private ObservableMap<Long, ChannelTypeOut> map = new StegoMap<>();

    public void add(ChannelTypeOut channel) {
        map.put(channel.getIdentifier(), channel);
    }

    public void update(ChannelTypeOut channel) {
        map.put(channel.getIdentifier(), channel);
    }

    public void remove(ChannelTypeOut channel) {
        removeById(channel.getIdentifier());
    }

    public void removeById(long id) {
        map.remove(id);
    }

    public ChannelTypeOut getById(Long id) {
        return map.get(id);
    }

    /**
     * getAll and getMap return the field itself, so callers share this live map and not a copy.
     */
    public MapWithRawAccess<Long, ChannelTypeOut> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }


    public ObservableMap<Long, ChannelTypeOut> getMap() {
        return map;
    }


}
