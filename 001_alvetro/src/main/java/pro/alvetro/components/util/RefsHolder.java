/*
 * Keeps any object reachable by adding it to a set that the implementor supplies and holds.
 */
package pro.alvetro.components.util;

import java.util.HashSet;

public interface RefsHolder {
    default void storeStrongReference(Object ref) {
        HashSet<Object> repo = getStrongReferencesSet();
        repo.add(ref);
    }

    HashSet<Object> getStrongReferencesSet();
}
