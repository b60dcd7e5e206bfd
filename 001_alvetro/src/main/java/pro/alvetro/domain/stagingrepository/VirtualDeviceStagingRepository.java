/*
 * Holds staged virtual devices in a HashMap keyed by getIdentifier(), with keyed lookup by id and
 * linear scans by id or by project.
 */
package pro.alvetro.domain.stagingrepository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.VirtualDevice;

public class VirtualDeviceStagingRepository {

    private Map<Long, VirtualDevice> map;

    public VirtualDeviceStagingRepository() {
        map = new HashMap<Long, VirtualDevice>();
    }

    public void add(VirtualDevice item){
        map.put( item.getIdentifier(), (VirtualDevice) item.clone() );
    }

    public void update(VirtualDevice item){
        map.put( item.getIdentifier(), item );
    }

    public void remove(VirtualDevice item){
        map.remove(item.getIdentifier());
    }

    public VirtualDevice getById(Long id){
        return map.get(id);
    }

    public Map<Long, VirtualDevice> getAll(){ return map;}

    public void clear(){ map.clear();}

    public VirtualDevice searchById(Long id){
        for (VirtualDevice el: map.values()){
            if(el.getIdentifier().equals(id)){
                return el;
            }
        }
        return null;
    }

    /**
     * Compares the project identifier as a long against id.longValue(), so a null id throws
     * NullPointerException; when several devices share a project, which one is returned depends on
     * HashMap iteration order, which is unspecified.
     */
    public VirtualDevice searchByProjectId(Long id){
        for (VirtualDevice el: map.values()){
            if(el.getProjectIdentifier() == id.longValue()){
                return el;
            }
        }
        return null;
    }
}
