/*
 * Keeps staged ChannelOut objects in a HashMap keyed by identifier. add puts a clone() of the item
 * and update puts the item itself, so only update ties the store to the caller's object. Either
 * one replaces an existing entry.
 */
package pro.alvetro.domain.stagingrepository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.ChannelOut;

public class ChannelOutStagingRepository {

    private Map<Long, ChannelOut> map;

    public ChannelOutStagingRepository() {
        map = new HashMap<>();
    }

    public void add(ChannelOut item) {
        map.put(item.getIdentifier(), (ChannelOut)item.clone());
    }

    public void update(ChannelOut item) {
        map.put(item.getIdentifier(), item);
    }

    public void remove(ChannelOut item) {
        map.remove(item.getIdentifier());
    }

    public ChannelOut getById(Long id) {
        return map.get(id);
    }

    public Map<Long, ChannelOut> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }

    /**
     * Compares each stored element's current identifier, not the map key.
     */
    public ChannelOut searchById(Long id) {
        for (ChannelOut el : map.values()) {
            if (el.getIdentifier().equals(id)) {
                return el;
            }
        }
        return null;
    }

}
