package pro.alvetro.domain.data;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

/**
 * Serializable map entry used to store one entry of a snapshottable map in snapshot data. The
 * key and value are given untyped through keyObject and valueObject and read back as a Map.Entry.
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public class HZMapEntry<K, V> implements Map.Entry<K, V>, Serializable {

    private K key;
    private V value;

    @SuppressWarnings("unchecked")
    public void keyObject(Object key) {
        this.key = (K) key;
    }

    @SuppressWarnings("unchecked")
    public void valueObject(Object value) {
        this.value = (V) value;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public V setValue(V value) {
        V old = this.value;
        this.value = value;
        return old;
    }

    /**
     * Same contract as Map.Entry: equal to any entry with equal key and value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Map.Entry<?, ?> entry)) return false;
        return Objects.equals(key, entry.getKey()) && Objects.equals(value, entry.getValue());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key) ^ Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
