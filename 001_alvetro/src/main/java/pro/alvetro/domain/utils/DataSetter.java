/*
 * Writes properties, status properties and per-event, per-layer values by name.
 */
package pro.alvetro.domain.utils;

public interface DataSetter {

    void setProperty(String name, Object val);
    void setStatusProperty(String name, Object val);
    void setValue(String eventName, int layerIdx, String name, Object val);

}
