/*
 * Holds staged values in a HashMap keyed by getIdentifier(); add stores a clone, while update
 * stores the given reference.
 */
package pro.alvetro.domain.stagingrepository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.Value;

public class ValueStagingRepository {

    private Map<Long, Value> map;

    public ValueStagingRepository() {
        map = new HashMap<Long, Value>();
    }

    public void add(Value item){
        map.put( item.getIdentifier(), (Value) item.clone() );
    }

    public void update(Value item){
        map.put( item.getIdentifier(), item );
    }

    public void remove(Value item){
        map.remove(item.getIdentifier());
    }

    public Value getById(Long id){
        return map.get(id);
    }

    public Map<Long, Value> getAll(){ return map;}

    public void clear(){ map.clear();}

    /**
     * Finds a value by a linear scan comparing each getIdentifier() to id with equals, returning
     * the first hit in HashMap iteration order or null, instead of the keyed lookup getById uses.
     */
    public Value searchById(Long id){
        for (Value el: map.values()){
            if(el.getIdentifier().equals(id)){
                return el;
            }
        }
        return null;
    }
}
