/*
 * In-memory staging store of ChannelIn objects keyed by identifier. add stores the result of
 * clone(), while update stores the given instance. Either one replaces any entry with the same
 * identifier, and getAll returns the live map.
 */
package pro.alvetro.domain.stagingrepository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.ChannelIn;

public class ChannelInStagingRepository {

    private Map<Long, ChannelIn> map;

    public ChannelInStagingRepository() {
        map = new HashMap<>();
    }

    public void add(ChannelIn item) {
        map.put(item.getIdentifier(), (ChannelIn)item.clone());
    }

    public void update(ChannelIn item) {
        map.put(item.getIdentifier(), item);
    }

    public void remove(ChannelIn item) {
        map.remove(item.getIdentifier());
    }

    public ChannelIn getById(Long id) {
        return map.get(id);
    }

    public Map<Long, ChannelIn> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }

    /**
     * Walks all values, comparing each element's own identifier; returns null when nothing
     * matches.
     */
    public ChannelIn searchById(Long id) {
        for (ChannelIn el : map.values()) {
            if (el.getIdentifier().equals(id)) {
                return el;
            }
        }
        return null;
    }

}
