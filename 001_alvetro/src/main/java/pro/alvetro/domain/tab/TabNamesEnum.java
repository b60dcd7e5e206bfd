/*
 * Marker type that bounds the class arguments of getSubclass and getField.
 */
package pro.alvetro.domain.tab;

public interface TabNamesEnum {
}
