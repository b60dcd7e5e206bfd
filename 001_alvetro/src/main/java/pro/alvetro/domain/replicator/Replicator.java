package pro.alvetro.domain.replicator;

import java.util.Map;
import java.util.logging.Level;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.data.ReplicatedValue;

/*
    This class represents the way of interacting with the Cluster
 */
public interface Replicator {
    /**
     * Counterpart of stop. restart calls stop and then start.
     */
    void start();

    void stop();

    /**
     * A failing stop is only logged. start runs regardless through finally, and an exception from
     * start reaches the caller.
     */
    default void restart() {
        try {
            stop();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        } finally {
            start();
        }
    }

    /*
        If the instance becomes slave shut down any child task and do not generate unique id but gather automatic from cluster
     */
    void markAsSlave();

    /*
        Give the member UUID / IP number
     */
    String getUUID();

    /*  Returns the <Role, IP:Port> of the server.
     *  server and master mean the same thing for our purpose
     *  the result of this call has not to be cached, the address can be changed and this
     *  call returns fresh info
     */
    String getServerAddress();

    String getServerIP();

    /*
        Returns if the caching system is done boot evaluation on members
     */
    boolean isInitialized();

    /*
        Returns if the ep endpoint is master
     */
    boolean isActive();

    /*
        Get an autoincrement id
     */
    Long uniqueIdFor(String key);

    void consumeIdFor(long id, String key);

    Map<String, ReplicatedValue> getReplicatedValueMap(String key);

    /*
        Send a message through pubsub to all members
     */
    void sendMessage(Object message);

    /*
        Send a message to a specific member
     */
    void sendMessageTo(String target, Object message);

    /*
        Send a log message
     */
    void sendMessageToCluster(String chunkId, String message);

    /*  Register a listener notified when the connection state changes
     *
     */
    void addConnectionListener(ConnectionListener listener);

    /**
     * Counterpart of addConnectionListener.
     */
    void removeConnectionListener(ConnectionListener listener);

    /*  The connection status of the member, possible values include
     *  disconnected connecting and connected
     *
     */
    ConnectionState getConnectionState();

    /**
     * Public on the interface, so any caller can change the state that getConnectionState reports
     * and listeners observe.
     */
    void setConnectionState(ConnectionState state);

    /*  Register a handler to process message comming from other members
     *  disposable handler are unregistered autamtically
     *
     */
    void addListener(MessageListener listener);

    void removeListener(MessageListener listener);

    void notifyMessage(Message message);

    /**
     * Level here is java.util.logging.Level, not a log4j level, even though restart logs through
     * log4j.
     */
    void log(Level level, String message);
}
