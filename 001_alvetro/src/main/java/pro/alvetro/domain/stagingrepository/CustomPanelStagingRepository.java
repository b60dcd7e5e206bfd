/*
 * Staging store of CustomPanel objects keyed by identifier. add keeps a clone() and update keeps
 * the given object, and a repeated identifier replaces the earlier entry.
 */
package pro.alvetro.domain.stagingrepository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.CustomPanel;

public class CustomPanelStagingRepository {

    private Map<Long, CustomPanel> map;

    public CustomPanelStagingRepository() {
        map = new HashMap<>();
    }

    public void add(CustomPanel item) {
        map.put(item.getIdentifier(), (CustomPanel)item.clone());
    }

    /**
     * Stored by reference, so later edits to item are visible here.
     */
    public void update(CustomPanel item) {
        map.put(item.getIdentifier(), item);
    }

    public void remove(CustomPanel item) {
        map.remove(item.getIdentifier());
    }

    public CustomPanel getById(Long id) {
        return map.get(id);
    }

    public Map<Long, CustomPanel> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }

}
