/*
 * Callback receiving the previous and the new ConnectionState when the connection changes.
 */
package pro.alvetro.domain.replicator;

public interface ConnectionListener {

	void onConnectionChanged(ConnectionState oldState, ConnectionState newState);

}
