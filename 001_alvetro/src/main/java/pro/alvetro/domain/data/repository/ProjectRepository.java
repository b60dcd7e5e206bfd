/*
 * Stores Project items in a single static HashMap keyed by identifier, read and written by all
 * methods.
 */
package pro.alvetro.domain.data.repository;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.data.Project;

public class ProjectRepository {
    private static Map<Long, Project> map = new HashMap<>();

    public static void add(Project item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(Project item) {
        map.put(item.getIdentifier(), item);
    }

    /**
     * Removes the entry under this project's identifier, whatever object is stored there.
     */
    public static void remove(Project item) {
        removeById(item.getIdentifier());
    }

    public static void removeById(long id) {
        map.remove(id);
    }

    public static Project getById(Long id) {
        return map.get(id);
    }

    public static Map<Long, Project> getAll() {
        return map;
    }

    /**
     * Empties the shared map for all callers at once.
     */
    public static void clear() {
        map.clear();
    }
}
