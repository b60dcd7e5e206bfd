/*
 * Keeps stored windows staged in a HashMap keyed by getIdentifier(), with one entry per
 * identifier, so a later add or update for the same identifier replaces the earlier one.
 */
package pro.alvetro.domain.stagingrepository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.StoredWindow;

public class StoredWindowStagingRepository {

    private Map<Long, StoredWindow> map;

    public StoredWindowStagingRepository() {
        map = new HashMap<Long, StoredWindow>();
    }

    /**
     * Stores item.clone(), whereas update stores the passed reference itself.
     */
    public void add(StoredWindow item){
        map.put( item.getIdentifier(), (StoredWindow) item.clone() );
    }

    public void update(StoredWindow item){
        map.put( item.getIdentifier(), item );
    }

    public void remove(StoredWindow item){
        map.remove(item.getIdentifier());
    }

    public StoredWindow getById(Long id){
        return map.get(id);
    }

    public Map<Long, StoredWindow> getAll(){ return map;}

    public void clear(){ map.clear();}
}
