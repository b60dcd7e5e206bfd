/*
 * Staging map of ChannelTypeIn objects by identifier. It is filled through add, which stores the
 * clone() result, or update, which stores the given instance. A second item with the same
 * identifier replaces the first, and getAll exposes the backing map itself, not a copy.
 */
package pro.alvetro.domain.stagingrepository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.ChannelTypeIn;

public class ChannelTypeInStagingRepository {

    private Map<Long, ChannelTypeIn> map;

    public ChannelTypeInStagingRepository() {
        map = new HashMap<>();
    }

    public void add(ChannelTypeIn item) {
        map.put(item.getIdentifier(), (ChannelTypeIn)item.clone());
    }

    public void update(ChannelTypeIn item) {
        map.put(item.getIdentifier(), item);
    }

    public void remove(ChannelTypeIn item) {
        map.remove(item.getIdentifier());
    }

    public ChannelTypeIn getById(Long id) {
        return map.get(id);
    }

    public Map<Long, ChannelTypeIn> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }

    /**
     * Linear search by each element's own identifier; returns null when none matches.
     */
    public ChannelTypeIn searchById(Long id) {
        for (ChannelTypeIn el : map.values()) {
            if (el.getIdentifier().equals(id)) {
                return el;
            }
        }
        return null;
    }

}
