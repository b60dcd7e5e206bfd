/*
 * Stages Project objects in a HashMap keyed by identifier. add stores the clone() result and
 * update stores the Project passed in, replacing any earlier entry.
 */
package pro.alvetro.domain.stagingrepository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.Project;

public class ProjectStagingRepository {

    private Map<Long, Project> map;

    public ProjectStagingRepository() {
        map = new HashMap<>();
    }

    public void add(Project item) {
        map.put(item.getIdentifier(), (Project)item.clone());
    }

    public void update(Project item) {
        map.put(item.getIdentifier(), item);
    }

    public void remove(Project item) {
        map.remove(item.getIdentifier());
    }

    public Project getById(Long id) {
        return map.get(id);
    }

    /**
     * The live backing map, not a copy; changes made by callers alter this store.
     */
    public Map<Long, Project> getAll() {
        return map;
    }

    public void clear() {
        map.clear();
    }

}
