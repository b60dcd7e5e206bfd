/*
 * Plugin hook with a single initialize call that takes no arguments and returns nothing.
 */
package pro.alvetro.api.device;

import org.pf4j.ExtensionPoint;

public interface InitExtension extends ExtensionPoint {
    void initialize();
}
