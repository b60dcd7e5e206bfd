/*
 * Callback contract for observable maps: internalUpdate and internalRemove drop values that
 * isInteresting rejects. Updates arrive as ClonerManager clones by default. StegoMap uses runAsync
 * to choose between its executor and the caller's thread.
 */
package pro.alvetro.domain.stegocast;

import pro.alvetro.domain.utils.ClonerManager;

public interface MapListener<K, V> {

    default void internalUpdate(K key, V value) {
        if (!isInteresting(value)) {
            return;
        }
        V val = value;
        if (workWithClones()) {
            val = ClonerManager.clone(value);
        }
        update(key, val);
    }

    void update(K key, V value);

    default void internalRemove(V value) {
        if (!isInteresting(value)) {
            return;
        }
        remove(value);
    }

    default void remove(V value) {}

    boolean isInteresting(V value);

    default boolean workWithClones() {
        return true;
    }

    default boolean runAsync() {
        return true;
    }

}
