/*
 * Holds ChannelTypeOut objects keyed by identifier in a HashMap. Entries come from add, which
 * stores what clone() returns, or from update, which stores the caller's instance. getById is a
 * direct key lookup.
 */
package pro.alvetro.domain.stagingrepository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.ChannelTypeOut;

public class ChannelTypeOutStagingRepository {

    private Map<Long, ChannelTypeOut> map;

    public ChannelTypeOutStagingRepository() {
        map = new HashMap<>();
    }

    public void add(ChannelTypeOut item) {
        map.put(item.getIdentifier(), (ChannelTypeOut)item.clone());
    }

    public void update(ChannelTypeOut item) {
        map.put(item.getIdentifier(), item);
    }

    public void remove(ChannelTypeOut item) {
        map.remove(item.getIdentifier());
    }

    public ChannelTypeOut getById(Long id) {
        return map.get(id);
    }

    public Map<Long, ChannelTypeOut> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }

    /**
     * Scans every value and compares each element's identifier. It therefore finds an entry whose
     * identifier changed after it was stored, which getById's key lookup would miss.
     */
    public ChannelTypeOut searchById(Long id) {
        for (ChannelTypeOut el : map.values()) {
            if (el.getIdentifier().equals(id)) {
                return el;
            }
        }
        return null;
    }

}
