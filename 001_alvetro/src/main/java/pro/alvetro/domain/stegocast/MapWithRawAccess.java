/*
 * Map whose getRaw returns the stored value without the copy that get may make.
 */
package pro.alvetro.domain.stegocast;

import java.util.Map;

public interface MapWithRawAccess<K, V> extends Map<K, V> {

    V getRaw(Object key);
}
