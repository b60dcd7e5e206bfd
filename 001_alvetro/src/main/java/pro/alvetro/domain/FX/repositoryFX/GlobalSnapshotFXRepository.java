/*
 * Holds GlobalSnapshotFX items in a process-wide static HashMap indexed by identifier; getById
 * gives null when no item matches.
 */
package pro.alvetro.domain.FX.repositoryFX;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;

@SuppressWarnings("Duplicates")
public class GlobalSnapshotFXRepository {

    private static Map<Long, GlobalSnapshotFX> map = new HashMap<>();

    public static void add(GlobalSnapshotFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void update(GlobalSnapshotFX item) {
        map.put(item.getIdentifier(), item);
    }

    public static void remove(GlobalSnapshotFX item) {
        map.remove(item.getIdentifier());
    }

    public static GlobalSnapshotFX getById(Long id) { return map.get(id); }

    /**
     * The map returned is the store itself, so edits made to it change what getById finds.
     */
    public static Map<Long, GlobalSnapshotFX> getAll() { return map; }

    public static void clear() { map.clear(); }
}
