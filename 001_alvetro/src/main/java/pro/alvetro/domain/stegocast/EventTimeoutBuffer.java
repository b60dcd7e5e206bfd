/*
 * Stores and reads the shared domain objects held by the process-wide StegoCast through static
 * helpers. A static initializer caches the ten maps from StegoCastRepository once. Setters stamp
 * each object with the repository clock and an UpdateLevel, then put it under its identifier:
 * single-argument setters use GUI and the LowPriority variants use CONTROLLER. Getters read
 * through either get or getRaw, and the two resolve helpers turn stored ids into objects by
 * reflectively calling the matching get method. Every method except resolve and shutdown is static
 * synchronized on this class, so those calls run one at a time.
 */
package pro.alvetro.domain.stegocast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.ReplicatedValue;
import pro.alvetro.domain.data.UpdateLevel;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;

public class EventTimeoutBuffer {

	public static final long TIMEOUT = 100L;

	private static MapWithRawAccess<Long, ChannelIn> channelInMap;
	private static MapWithRawAccess<Long, ChannelOut> channelOutMap;
	private static MapWithRawAccess<Long, ChannelTypeIn> channelTypeInMap;
	private static MapWithRawAccess<Long, ChannelTypeOut> channelTypeOutMap;
	private static MapWithRawAccess<Long, Device> deviceMap;
	private static MapWithRawAccess<Long, DirectOut> directOutMap;
	private static MapWithRawAccess<Long, Property> propertyMap;
	private static MapWithRawAccess<Long, Value> valueMap;
	private static MapWithRawAccess<Long, VirtualDevice> virtualDeviceMap;
	private static MapWithRawAccess<String, ReplicatedValue> replicatedValueMap;

	static {
		// The maps are fetched once at class initialization and kept in these fields, so every
		// method below works on these same map objects.
		channelInMap = StegoCastRepository.getInstance().getChannelInMap();
		channelOutMap = StegoCastRepository.getInstance().getChannelOutMap();
		channelTypeInMap = StegoCastRepository.getInstance().getChannelTypeInMap();
		channelTypeOutMap = StegoCastRepository.getInstance().getChannelTypeOutMap();
		deviceMap = StegoCastRepository.getInstance().getDeviceMap();
		directOutMap = StegoCastRepository.getInstance().getDirectOutMap();
		propertyMap = StegoCastRepository.getInstance().getPropertyMap();
		valueMap = StegoCastRepository.getInstance().getValueMap();
		virtualDeviceMap = StegoCastRepository.getInstance().getVirtualDeviceMap();
		replicatedValueMap = StegoCastRepository.getInstance().getReplicatedValueMap();
	}


	/**
	 * Defaults to UpdateLevel.GUI, and the other single-argument setters down to
	 * setReplicatedValue do the same.
	 */
	public synchronized static void setVirtualDevice(VirtualDevice el) {
		setVirtualDevice(el, UpdateLevel.GUI);
	}

	public synchronized static void setChannelIn(ChannelIn el) {
		setChannelIn(el, UpdateLevel.GUI);
	}

	public synchronized static void setChannelOut(ChannelOut el) {
		setChannelOut(el, UpdateLevel.GUI);
	}

	public synchronized static void setChannelTypeIn(ChannelTypeIn el) {
		setChannelTypeIn(el, UpdateLevel.GUI);
	}

	public synchronized static void setChannelTypeOut(ChannelTypeOut el) {
		setChannelTypeOut(el, UpdateLevel.GUI);
	}

	public synchronized static void setDevice(Device el) {
		setDevice(el, UpdateLevel.GUI);
	}

	public synchronized static void setDirectOut(DirectOut el) {
		setDirectOut(el, UpdateLevel.GUI);
	}

	public synchronized static void setProperty(Property el) {
		setProperty(el, UpdateLevel.GUI);
	}

	public synchronized static void setValue(Value el) {
		setValue(el, UpdateLevel.GUI);
	}
	
	
	public synchronized static void setReplicatedValue(ReplicatedValue el) {
		setReplicatedValue(el, UpdateLevel.GUI);
	}

	/**
	 * The LowPriority variants pass UpdateLevel.CONTROLLER instead of GUI and otherwise behave
	 * like the plain setters.
	 */
	public synchronized static void setVirtualDeviceLowPriority(VirtualDevice el) {
		setVirtualDevice(el, UpdateLevel.CONTROLLER);
	}

	public synchronized static void setChannelInLowPriority(ChannelIn el) {
		setChannelIn(el, UpdateLevel.CONTROLLER);
	}

	public synchronized static void setChannelOutLowPriority(ChannelOut el) {
		setChannelOut(el, UpdateLevel.CONTROLLER);
	}

	public synchronized static void setChannelTypeInLowPriority(ChannelTypeIn el) {
		setChannelTypeIn(el, UpdateLevel.CONTROLLER);
	}

	public synchronized static void setChannelTypeOutLowPriority(ChannelTypeOut el) {
		setChannelTypeOut(el, UpdateLevel.CONTROLLER);
	}

	public synchronized static void setDeviceLowPriority(Device el) {
		setDevice(el, UpdateLevel.CONTROLLER);
	}

	public synchronized static void setDirectOutLowPriority(DirectOut el) {
		setDirectOut(el, UpdateLevel.CONTROLLER);
	}

	public synchronized static void setPropertyLowPriority(Property el) {
		setProperty(el, UpdateLevel.CONTROLLER);
	}

	public synchronized static void setValueLowPriority(Value el) {
		setValue(el, UpdateLevel.CONTROLLER);
	}
	
	public synchronized static void setReplicatedValueLowPriority(ReplicatedValue el) {
		setReplicatedValue(el, UpdateLevel.CONTROLLER);
	}


	/**
	 * Mutates the caller's object in place, writing the timestamp and level onto el before storing
	 * it, so a null el fails at setTimestamp. Any object already stored under the same identifier
	 * is replaced.
	 */
	public synchronized static void setVirtualDevice(VirtualDevice el, UpdateLevel level) {
		// The timestamp comes from StegoCast.time(), which in StegoCastImpl is System.nanoTime(),
		// so it can only be compared with other readings from the same process.
		el.setTimestamp(StegoCastRepository.getInstance().time());
		el.setUpdateLevel(level);
		virtualDeviceMap.put(el.getIdentifier(), el);
	}

	public synchronized static void setChannelIn(ChannelIn el, UpdateLevel level) {
		el.setTimestamp(StegoCastRepository.getInstance().time());
		el.setUpdateLevel(level);
		channelInMap.put(el.getIdentifier(), el);
	}

	public synchronized static void setChannelOut(ChannelOut el, UpdateLevel level) {
		el.setTimestamp(StegoCastRepository.getInstance().time());
		el.setUpdateLevel(level);
		channelOutMap.put(el.getIdentifier(), el);
	}

	public synchronized static void setChannelTypeIn(ChannelTypeIn el, UpdateLevel level) {
		el.setTimestamp(StegoCastRepository.getInstance().time());
		el.setUpdateLevel(level);
		channelTypeInMap.put(el.getIdentifier(), el);
	}

	public synchronized static void setChannelTypeOut(ChannelTypeOut el, UpdateLevel level) {
		el.setTimestamp(StegoCastRepository.getInstance().time());
		el.setUpdateLevel(level);
		channelTypeOutMap.put(el.getIdentifier(), el);
	}

	public synchronized static void setDevice(Device el, UpdateLevel level) {
		el.setTimestamp(StegoCastRepository.getInstance().time());
		el.setUpdateLevel(level);
		deviceMap.put(el.getIdentifier(), el);
	}

	public synchronized static void setDirectOut(DirectOut el, UpdateLevel level) {
		el.setTimestamp(StegoCastRepository.getInstance().time());
		el.setUpdateLevel(level);
		directOutMap.put(el.getIdentifier(), el);
	}

	public synchronized static void setProperty(Property el, UpdateLevel level) {
		el.setTimestamp(StegoCastRepository.getInstance().time());
		el.setUpdateLevel(level);
		propertyMap.put(el.getIdentifier(), el);
	}

	public synchronized static void setValue(Value el, UpdateLevel level) {
		el.setTimestamp(StegoCastRepository.getInstance().time());
		el.setUpdateLevel(level);
		valueMap.put(el.getIdentifier(), el);
	}
	
	/**
	 * Unlike the other setters, this one writes no timestamp, and the key is the string identifier
	 * rather than a long.
	 */
	public synchronized static void setReplicatedValue(ReplicatedValue el, UpdateLevel level) {
		el.setUpdateLevel(level);
		replicatedValueMap.put(el.getStringIdentifier(), el);
	}

	/**
	 * Reads through the map's get, which on a StegoMap returns a ClonerManager clone. Changes to
	 * the result reach the stored object only when the result is passed back to a setter.
	 */
	public synchronized static ChannelTypeIn getChannelTypeIn(long id) {
		return channelTypeInMap.get(id);
	}

	public synchronized static ChannelTypeOut getChannelTypeOut(long id) {
		return channelTypeOutMap.get(id);
	}

	public synchronized static ChannelIn getChannelIn(long id) {
		return channelInMap.get(id);
	}

	public synchronized static ChannelOut getChannelOut(long id) {
		return channelOutMap.get(id);
	}

	public synchronized static DirectOut getDirectOut(long id) {
		return directOutMap.get(id);
	}

	public synchronized static Property getProperty(long id) {
		return propertyMap.get(id);
	}

	public synchronized static Value getValue(long id) {
		return valueMap.get(id);
	}

	public synchronized static VirtualDevice getVirtualDevice(long id) {
		return virtualDeviceMap.get(id);
	}

	public synchronized static Device getDevice(long id) {
		return deviceMap.get(id);
	}
	
	public synchronized static ReplicatedValue getReplicatedValue(String id) {
		return replicatedValueMap.get(id);
	}

	/**
	 * On a StegoMap, getRaw skips the clone and returns the stored instance itself. Mutating that
	 * instance changes shared state directly, with no new timestamp and no listener notification.
	 */
	public synchronized static ChannelTypeIn getRawChannelTypeIn(long id) {
		return channelTypeInMap.getRaw(id);
	}

	public synchronized static ChannelTypeOut getRawChannelTypeOut(long id) {
		return channelTypeOutMap.getRaw(id);
	}

	public synchronized static ChannelIn getRawChannelIn(long id) {
		return channelInMap.getRaw(id);
	}

	public synchronized static ChannelOut getRawChannelOut(long id) {
		return channelOutMap.getRaw(id);
	}

	public synchronized static DirectOut getRawDirectOut(long id) {
		return directOutMap.getRaw(id);
	}

	public synchronized static Property getRawProperty(long id) {
		return propertyMap.getRaw(id);
	}

	public synchronized static Value getRawValue(long id) {
		return valueMap.getRaw(id);
	}

	public synchronized static VirtualDevice getRawVirtualDevice(long id) {
		return virtualDeviceMap.getRaw(id);
	}

	public synchronized static Device getRawDevice(long id) {
		return deviceMap.getRaw(id);
	}
	
	public synchronized static ReplicatedValue getRawReplicatedValue(String id) {
		return replicatedValueMap.getRaw(id);
	}

	/**
	 * Returns the live map, not a copy. Reads and writes made through it do not take this class's
	 * lock, and a put on it sets no timestamp or update level.
	 */
	public synchronized static Map<Long, ChannelTypeIn> getChannelTypeInMap() {
		return channelTypeInMap;
	}

	public synchronized static Map<Long, ChannelTypeOut> getChannelTypeOutMap() {
		return channelTypeOutMap;
	}

	public synchronized static Map<Long, ChannelIn> getChannelInMap() {
		return channelInMap;
	}

	public synchronized static Map<Long, ChannelOut> getChannelOutMap() {
		return channelOutMap;
	}

	public synchronized static Map<Long, DirectOut> getDirectOutMap() {
		return directOutMap;
	}

	public synchronized static Map<Long, Property> getPropertyMap() {
		return propertyMap;
	}

	public synchronized static Map<Long, Value> getValueMap() {
		return valueMap;
	}

	public synchronized static Map<Long, VirtualDevice> getVirtualDeviceMap() {
		return virtualDeviceMap;
	}

	public synchronized static Map<Long, Device> getDeviceMap() {
		return deviceMap;
	}
	
	public synchronized static Map<String, ReplicatedValue> getReplicatedValueMap() {
		return replicatedValueMap;
	}


	/**
	 * Builds the getter name from the class's simple name, so Value.class gives getValue(long),
	 * then calls it for each id in collection order. A null result from the getter is added as
	 * null, since Class.cast accepts null.
	 */
	public static <T> List<T> resolve(Collection<Long> list, Class<T> clazz) {
		List<T> tmp = new ArrayList<>();

		try {
			String name = "get" + clazz.getSimpleName();
			// Only getters that take a primitive long are found. For ReplicatedValue, whose getter
			// takes a String, or for a class with no such getter, NoSuchMethodException is thrown
			// here; the outer catch logs it and an empty list is returned.
			Method method = EventTimeoutBuffer.class.getMethod(name, long.class);
			list.forEach(id -> {
				try {
					// The receiver is null because the getter is static, and the boxed id is
					// unboxed for the long parameter. A null id makes invoke throw
					// IllegalArgumentException, which the inner catch does not cover. The loop
					// then stops, and the outer catch returns the list filled so far.
					Object result = method.invoke(null, id);
					T tObj = clazz.cast(result);
					tmp.add(tObj);
				} catch (IllegalAccessException | InvocationTargetException e1) {
					LogManager.getLogger().error(e1.getMessage(), e1);
				}
			});
		} catch (Exception e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}

		return tmp;
	}

	/**
	 * Uses the same lookup as the list version but keeps the caller's keys. For example, {"x" ->
	 * 5} with Property.class yields {"x" -> getProperty(5)}. The result is a new HashMap, so key
	 * order is not preserved.
	 */
	public static <T> Map<String, T> resolve(Map<String, Long> map, Class<T> clazz) {
		Map<String, T> tmp = new HashMap<>();
		try {
			String name = "get" + clazz.getSimpleName();
			Method method = EventTimeoutBuffer.class.getMethod(name, long.class);
			map.keySet().forEach(propertyName -> {
				try {
					// Unboxing a null id throws NullPointerException, which escapes the inner
					// catch, so the outer catch logs it and the partly filled map is returned.
					long id = map.get(propertyName);
					Object result = method.invoke(null, id);
					T tObj = clazz.cast(result);
					tmp.put(propertyName, tObj);
				} catch (IllegalAccessException | InvocationTargetException e1) {
					LogManager.getLogger().error(e1.getMessage(), e1);
				}
			});
		} catch (Exception e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
		return tmp;
	}

	public static void shutdown() {

	}

	/**
	 * Keeps only the latest heartbeat time per virtual device id. The heartbeat map in
	 * StegoCastImpl is a ConcurrentHashMap, so a null vDevId throws NullPointerException.
	 */
	public synchronized static void collectControllerHeartbeat(Long vDevId) {
		long clusterTime = StegoCastRepository.getInstance().time();
		StegoCastRepository.getInstance().getControllerHeartbeat().put(vDevId, clusterTime);
	}

	public synchronized static void collectErrorControllerHeartbeat(Long vDevId) {
		// Writes 0L instead of a clock reading, replacing any earlier heartbeat for that id.
		StegoCastRepository.getInstance().getControllerHeartbeat().put(vDevId, 0L);
	}

}
