/*
 * Map with raw access that also accepts MapListener registrations.
 */
package pro.alvetro.domain.stegocast;

public interface ObservableMap<K, V> extends MapWithRawAccess<K, V> {

    void addListener(MapListener<K, V> listener);

    void removeListener(MapListener<K, V> listener);

}
