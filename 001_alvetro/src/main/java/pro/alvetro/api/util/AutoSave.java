/*
 * Plugin hook that autosaves state under a key and reports success as a boolean.
 */
package pro.alvetro.api.util;

import org.pf4j.ExtensionPoint;

public interface AutoSave extends ExtensionPoint {
    boolean autosave(String key);
}
