/*
 * Named replicator group plugin whose resetData hook does nothing unless overridden.
 */
package pro.alvetro.api.util;

import org.pf4j.ExtensionPoint;

public interface ReplicatorGroup extends ExtensionPoint {
    String getName();
    default void resetData() { }
}
