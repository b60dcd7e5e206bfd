/*
 * Reads properties, status properties and per-event, per-layer values by name as the requested
 * type.
 */
package pro.alvetro.domain.utils;

public interface DataExtractor {

    <T> T extractProperty(String name, Class<T> clazz);
    <T> T extractStatusProperty(String name, Class<T> clazz);
    <T> T extractValue(String eventName, int layerIdx, String name, Class<T> clazz);

}
