/*
 * The three connection states a Replicator reports to its ConnectionListener instances.
 */
package pro.alvetro.domain.replicator;

public enum ConnectionState {
    CONNECTED,
    CONNECTING,
    DISCONNECTED
}
