/*
 * Plugin hook that restores state for a key and reports success as a boolean.
 */
package pro.alvetro.api.util;

import org.pf4j.ExtensionPoint;

public interface AutoRestore extends ExtensionPoint {
    boolean restore(String key);
}
