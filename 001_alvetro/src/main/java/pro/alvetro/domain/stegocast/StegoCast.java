/*
 * Declares the shared state one process works against. It has an observable map per domain type,
 * keyed by long id except replicated values, which are keyed by string. It also has a heartbeat
 * map from virtual device id to time, a network message topic and a clock.
 */
package pro.alvetro.domain.stegocast;

import java.util.Map;

import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.ReplicatedValue;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.message.NetworkMessage;

public interface StegoCast {

    ObservableMap<Long, VirtualDevice> getVirtualDeviceMap();

    ObservableMap<Long, ChannelIn> getChannelInMap();

    ObservableMap<Long, ChannelOut> getChannelOutMap();

    ObservableMap<Long, ChannelTypeIn> getChannelTypeInMap();

    ObservableMap<Long, ChannelTypeOut> getChannelTypeOutMap();

    ObservableMap<Long, Device> getDeviceMap();

    ObservableMap<Long, DirectOut> getDirectOutMap();

    ObservableMap<Long, Property> getPropertyMap();

    ObservableMap<Long, Value> getValueMap();  
    
    ObservableMap<String, ReplicatedValue> getReplicatedValueMap();

    Map<Long, Long> getControllerHeartbeat();

    ObservableTopic<NetworkMessage> getMessageTopic();

    /**
     * Clock used for entity timestamps and heartbeats. StegoCastImpl returns System.nanoTime(),
     * which has no fixed origin.
     */
    long time();

    void shutdown();

}
