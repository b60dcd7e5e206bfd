/*
 * Keeps ProjectFX objects in a static HashMap keyed by getIdentifier(), shared across the process
 * until clear is called.
 */
package pro.alvetro.domain.FX.repositoryFX;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.ProjectFX;

@SuppressWarnings("Duplicates")
public class ProjectFXRepository {

    private static Map<Long, ProjectFX> map = new HashMap<>();

    public static void add(ProjectFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(ProjectFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(ProjectFX item) {
        map.remove(item.getIdentifier());
    }

    public static ProjectFX getById(Long id) {
        return map.get(id);
    }

    /**
     * Exposes the backing map directly; entries put or removed through it are seen by getById and
     * the other methods.
     */
    public static Map<Long, ProjectFX> getAll() {
        return map;
    }

    public static void clear() {
        map.clear();
    }
}
