/*
 * Default StegoCast in which each map getter delegates to its own network repository object, built
 * when this instance is built. Heartbeats and the message topic are held directly in fields.
 * StegoCastRepository creates the instance that EventTimeoutBuffer and other callers reach.
 */
package pro.alvetro.domain.stegocast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
import pro.alvetro.domain.stegocast.repository.ChannelInNetworkRepository;
import pro.alvetro.domain.stegocast.repository.ChannelOutNetworkRepository;
import pro.alvetro.domain.stegocast.repository.ChannelTypeInNetworkRepository;
import pro.alvetro.domain.stegocast.repository.ChannelTypeOutNetworkRepository;
import pro.alvetro.domain.stegocast.repository.DeviceNetworkRepository;
import pro.alvetro.domain.stegocast.repository.DirectOutNetworkRepository;
import pro.alvetro.domain.stegocast.repository.PropertyNetworkRepository;
import pro.alvetro.domain.stegocast.repository.ReplicatedValueNetworkRepository;
import pro.alvetro.domain.stegocast.repository.ValueNetworkRepository;
import pro.alvetro.domain.stegocast.repository.VirtualDeviceNetworkRepository;

public class StegoCastImpl implements StegoCast {

    /**
     * Created along with this instance, and the map getters below return whatever map each
     * repository exposes.
     */
    private final VirtualDeviceNetworkRepository virtualDeviceNetworkRepository = new VirtualDeviceNetworkRepository();
    private final ChannelInNetworkRepository channelInNetworkRepository = new ChannelInNetworkRepository();
    private final ChannelOutNetworkRepository channelOutNetworkRepository = new ChannelOutNetworkRepository();
    private final ChannelTypeInNetworkRepository channelTypeInNetworkRepository = new ChannelTypeInNetworkRepository();
    private final ChannelTypeOutNetworkRepository channelTypeOutNetworkRepository = new ChannelTypeOutNetworkRepository();
    private final DeviceNetworkRepository deviceNetworkRepository = new DeviceNetworkRepository();
    private final DirectOutNetworkRepository directOutNetworkRepository = new DirectOutNetworkRepository();
    private final PropertyNetworkRepository propertyNetworkRepository = new PropertyNetworkRepository();
    private final ValueNetworkRepository valueNetworkRepository = new ValueNetworkRepository();
    /**
     * Assigned in the constructor rather than inline, and since it is final it must be set exactly
     * once there.
     */
    private final ReplicatedValueNetworkRepository replicatedValueNetworkRepository;
   
    /**
     * ConcurrentHashMap rejects null keys and values, so a heartbeat for a null virtual device id
     * fails with NullPointerException. The values written by EventTimeoutBuffer are time()
     * readings or 0L.
     */
    private final Map<Long, Long> heartbeats = new ConcurrentHashMap<>();

    /**
     * StegoTopic delivers each published message synchronously to every registered listener.
     */
    private final ObservableTopic<NetworkMessage> messageTopic = new StegoTopic<>();

    /**
     * Package-private, so only classes in this package, such as StegoCastRepository, can create an
     * instance.
     */
    StegoCastImpl() {
        
    	replicatedValueNetworkRepository = new ReplicatedValueNetworkRepository();
    		
    
    }

    /**
     * Each map getter passes the repository's map through unchanged, so callers see the same
     * entries and listeners that the repository holds.
     */
    @Override
    public ObservableMap<Long, VirtualDevice> getVirtualDeviceMap() {
        return virtualDeviceNetworkRepository.getMap();
    }

    @Override
    public ObservableMap<Long, ChannelIn> getChannelInMap() {
        return channelInNetworkRepository.getMap();
    }

    @Override
    public ObservableMap<Long, ChannelOut> getChannelOutMap() {
        return channelOutNetworkRepository.getMap();
    }

    @Override
    public ObservableMap<Long, ChannelTypeIn> getChannelTypeInMap() {
        return channelTypeInNetworkRepository.getMap();
    }

    @Override
    public ObservableMap<Long, ChannelTypeOut> getChannelTypeOutMap() {
        return channelTypeOutNetworkRepository.getMap();

    }

    @Override
    public ObservableMap<Long, Device> getDeviceMap() {
        return deviceNetworkRepository.getMap();
    }

    @Override
    public ObservableMap<Long, DirectOut> getDirectOutMap() {
        return directOutNetworkRepository.getMap();
    }

    @Override
    public ObservableMap<Long, Property> getPropertyMap() {
        return propertyNetworkRepository.getMap();
    }

    @Override
    public ObservableMap<Long, Value> getValueMap() {
        return valueNetworkRepository.getMap();
    }

    @Override
    public Map<Long, Long> getControllerHeartbeat() {
        return heartbeats;
    }

    @Override
    public ObservableTopic<NetworkMessage> getMessageTopic() {
        return messageTopic;
    }

	@Override
	public ObservableMap<String, ReplicatedValue> getReplicatedValueMap() {
		return replicatedValueNetworkRepository.getMap();
	}

    @Override
    public long time() {
        // nanoTime only moves forward within one JVM, but its origin is arbitrary. Its readings
        // therefore make sense only as differences between readings from the same process, never
        // as wall-clock times.
        return System.nanoTime();
    }

    @Override
    public void shutdown() {

    }

}
