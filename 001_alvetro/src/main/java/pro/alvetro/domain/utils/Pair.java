/*
 * A mutable generic pair used as a value holder, e.g. the (project identifier, timestamp) entries
 * of GlobalSnapshot.
 */
package pro.alvetro.domain.utils;

import java.util.Objects;

/**
 * Mutable key/value pair, equal to another pair with equal key and value.
 */
public class Pair<K, V> {
    private K key;
    private V val;

    public Pair() {
    }

    public Pair(K key, V val) {
        this.key = key;
        this.val = val;
    }

    public static <K, V> Pair<K, V> of(K key, V val) {
        return new Pair<>(key, val);
    }

    public K getKey() {
        return key;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public V getVal() {
        return val;
    }

    public void setVal(V val) {
        this.val = val;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any Pair with equal key and val matches, whatever its type arguments; null compares
        // equal only to null.
        if (!(o instanceof Pair<?, ?> pair)) return false;
        return Objects.equals(key, pair.key) && Objects.equals(val, pair.val);
    }

    @Override
    public int hashCode() {
        // Consistent with equals; a pair whose key or val changes while it is stored as a hash key
        // can no longer be found.
        return Objects.hash(key, val);
    }
}
