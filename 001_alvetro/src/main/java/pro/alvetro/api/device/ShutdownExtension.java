/*
 * Plugin hook with a single shutdown call that takes no arguments and returns nothing.
 */
package pro.alvetro.api.device;

import org.pf4j.ExtensionPoint;

public interface ShutdownExtension extends ExtensionPoint {
    void shutdown();
}
