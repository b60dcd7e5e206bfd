/*
 * Supplies the class name, ordinal and property name that ValuesUtils groups by.
 */
package pro.alvetro.domain.utils;

public interface ValueInterface {
    public String getTargetClass();

    public int getTargetOrdinal();

    public String getTargetProperty();
}
