/*
 * Builds the domain records for a new virtual device from a Configuration and, optionally, a
 * Device bound to it. createVirtualDevice takes ids from the id services and writes channel types,
 * channels, properties, a DirectOut, values and constants into their repositories. It registers
 * the VirtualDevice last and hands initialization and triggers to the FX thread. createDevice
 * reuses a Device that EventTimeoutBuffer still knows, or creates a new one and links it back to
 * the virtual device. The create methods are static synchronized, so they serialize on the class
 * lock.
 */
package pro.alvetro.domain.factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.FoundOnNetworkFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.trigger.ITriggerManager;
import pro.alvetro.domain.FX.trigger.TriggerManagerDomain;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.idservice.ChannelInIdService;
import pro.alvetro.domain.data.idservice.ChannelOutIdService;
import pro.alvetro.domain.data.idservice.ChannelTypeInIdService;
import pro.alvetro.domain.data.idservice.ChannelTypeOutIdService;
import pro.alvetro.domain.data.idservice.DeviceIdService;
import pro.alvetro.domain.data.idservice.DirectOutIdService;
import pro.alvetro.domain.data.idservice.PropertyIdService;
import pro.alvetro.domain.data.idservice.ValueIdService;
import pro.alvetro.domain.data.idservice.VirtualDeviceIdService;
import pro.alvetro.domain.data.repository.ChannelInRepository;
import pro.alvetro.domain.data.repository.ChannelOutRepository;
import pro.alvetro.domain.data.repository.ChannelTypeInRepository;
import pro.alvetro.domain.data.repository.ChannelTypeOutRepository;
import pro.alvetro.domain.data.repository.DirectOutRepository;
import pro.alvetro.domain.data.repository.PropertyRepository;
import pro.alvetro.domain.data.repository.ValueRepository;
import pro.alvetro.domain.data.repository.VirtualDeviceRepository;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ClonerManager;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Static-only helper; its only state is the lazily cached FoundOnNetworkFX.
 */
public class DomainFactory {
    /**
     * Filled on the first getFoundOnNetwork call.
     */
    private static FoundOnNetworkFX foundOnNetwork = null;

    /**
     * The first call stores whatever FoundOnNetworkFX.getInstance returns, and later calls return
     * that stored reference; a null result would be fetched again on the next call.
     */
    public static FoundOnNetworkFX getFoundOnNetwork() {
        if (foundOnNetwork == null) {
            foundOnNetwork = FoundOnNetworkFX.getInstance();
        }

        return foundOnNetwork;
    }

    /**
     * Returns the id of the new Device, not of the virtual device created on the way.
     */
    public static synchronized long createDevice(Configuration configuration, String deviceType) {
        long virtualDeviceId = createVirtualDevice(configuration, deviceType);

        return createDevice(virtualDeviceId);
    }

    // create device for existing virtual device
    public static synchronized long createDevice(long virtualDeviceId) {
        // The stored device identifier decides whether a Device must be created; -1 is the "none
        // yet" marker that createVirtualDevice writes.
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // An existing identifier is reused only while EventTimeoutBuffer still returns a Device
        // for it; otherwise a fresh Device is made and the link is overwritten.
        if (deviceIdentifier != -1) {
            Device device = EventTimeoutBuffer.getDevice(deviceIdentifier);
            if (device != null) {
                return deviceIdentifier;
            }
        }

        long deviceId = DeviceIdService.getInstance().newId();
        Device device = new Device();
        device.setIdentifier(deviceId);
        device.setVirtualDeviceId(virtualDeviceId);
        // DeviceFX.add registers the new device before the virtual device is pointed at it.
        DeviceFX deviceFX = new DeviceFX(device);
        deviceFX.add();

        // The back-reference is set through ThreadHelper.moveToFXThread, so depending on that
        // helper it may be applied after the new id has already been returned.
        ThreadHelper.moveToFXThread(() -> {
            virtualDeviceFX.setDeviceIdentifier(deviceId);
        });

        return deviceId;
    }

    /**
     * Creates every child record first, adds the VirtualDevice to its repository only near the
     * end, then schedules initialization; both identifier fields get the same new id.
     */
    public static synchronized long createVirtualDevice(Configuration virtualDeviceConfig, String deviceType) {
        long virtualDeviceId = VirtualDeviceIdService.getInstance().newId();

        VirtualDevice newVirtualDevice = new VirtualDevice();
        newVirtualDevice.setIdentifier(virtualDeviceId);
        newVirtualDevice.setVirtualDeviceIdentifier(virtualDeviceId);
        newVirtualDevice.setName(virtualDeviceConfig.getName());
        // -1 means no Device is bound yet; createDevice(long) tests for it.
        newVirtualDevice.setDeviceIdentifier(-1L);
        newVirtualDevice.setDeviceType(deviceType);
        newVirtualDevice.setOrdinal(0);
        // Project order comes from ProjectFX, while ordinal stays 0.
        int nextVirtualDeviceOrderingNumber = ProjectFX.getInstance().getNextVirtualDeviceOrderingNumber();
        newVirtualDevice.setProjectOrder(nextVirtualDeviceOrderingNumber);

        List<Long> channelTypeInIdxList = new ArrayList<>();
        List<Long> channelTypeOutIdxList = new ArrayList<>();
        // These counters run across all channel types, so channel ordinals are unique within the
        // virtual device while channel numbers restart at 1 per type; for example, input types
        // with 2 and 3 channels give ordinals 0–1 and 2–4.
        int channelInOrdinal = 0;
        int channelOutOrdinal = 0;
        int channelTypeInOrdinal = 0;
        int channelTypeOutOrdinal = 0;
        // Maps each output channel's ordinal to -1 and becomes the DirectOut's patch table.
        Map<Integer, Integer> initialPatches = new HashMap<>();

        // construct channels-in and channels-out, channelType-in and channelType-out first
        for (String channelTypeInStr : virtualDeviceConfig.getChannelTypeIn().keySet()) {
            long chTypeIn_id = ChannelTypeInIdService.getInstance().newId();
            ChannelTypeIn channelTypeIn = new ChannelTypeIn();
            channelTypeIn.setIdentifier(chTypeIn_id);
            channelTypeIn.setVirtualDeviceIdentifier(virtualDeviceId);
            channelTypeIn.setOrdinal(channelTypeInOrdinal);
            channelTypeInOrdinal++;

            // The count per type sets both dimension and valid channels and drives the inner loop;
            // 0 creates a type with no channels.
            Integer num = virtualDeviceConfig.getChannelTypeIn().get(channelTypeInStr);
            channelTypeIn.setDimension(num);
            channelTypeIn.setValidChannels(num);
            channelTypeIn.setTypeName(channelTypeInStr);
            // Name and short name are looked up by the same type key in separate maps; a missing
            // key leaves them null.
            String name = virtualDeviceConfig.getChannelTypeInName().get(channelTypeInStr);
            channelTypeIn.setName(name);
            String shortName = virtualDeviceConfig.getChannelTypeInShortName().get(channelTypeInStr);
            channelTypeIn.setShortName(shortName);

            for (int i = 1; i <= num; i++) {
                long chIn_id = ChannelInIdService.getInstance().newId();
                ChannelIn channelIn = new ChannelIn();
                channelIn.setIdentifier(chIn_id);
                channelIn.setVirtualDeviceIdentifier(virtualDeviceId);
                channelIn.setOrdinal(channelInOrdinal);
                channelInOrdinal++;
                channelIn.setNumber(i);
                channelIn.setChannelTypeInId(chTypeIn_id);
                // Label and system label start identical; a type named "Analog" gives "Analog In
                // 2" for its second channel.
                channelIn.setLabel(channelTypeIn.getName() + " In " + channelIn.getNumber());
                channelIn.setSystemLabel(channelTypeIn.getName() + " In " + channelIn.getNumber());

                // Each channel is stored before its type, and the type keeps only the channel ids.
                ChannelInRepository.add(channelIn);
                channelTypeIn.getChannelInList().add(chIn_id);
            }

            ChannelTypeInRepository.add(channelTypeIn);
            channelTypeInIdxList.add(chTypeIn_id);
        }

        for (String channelTypeOutStr : virtualDeviceConfig.getChannelTypeOut().keySet()) {
            long chTypeOut_id = ChannelTypeOutIdService.getInstance().newId();
            ChannelTypeOut channelTypeOut = new ChannelTypeOut();
            channelTypeOut.setIdentifier(chTypeOut_id);
            channelTypeOut.setVirtualDeviceIdentifier(virtualDeviceId);
            channelTypeOut.setOrdinal(channelTypeOutOrdinal);
            channelTypeOutOrdinal++;

            Integer num = virtualDeviceConfig.getChannelTypeOut().get(channelTypeOutStr);
            channelTypeOut.setDimension(num);
            channelTypeOut.setValidChannels(num);
            channelTypeOut.setTypeName(channelTypeOutStr);
            String name = virtualDeviceConfig.getChannelTypeOutName().get(channelTypeOutStr);
            channelTypeOut.setName(name);
            String shortName = virtualDeviceConfig.getChannelTypeOutShortName().get(channelTypeOutStr);
            channelTypeOut.setShortName(shortName);

            for (int i = 1; i <= num; i++) {
                long chOut_id = ChannelOutIdService.getInstance().newId();
                ChannelOut channelOut = new ChannelOut();
                channelOut.setIdentifier(chOut_id);
                channelOut.setVirtualDeviceIdentifier(virtualDeviceId);
                // The ordinal is set here but incremented only after the patch entry below is
                // written, so patch keys equal channel ordinals.
                channelOut.setOrdinal(channelOutOrdinal);
                channelOut.setNumber(i);
                channelOut.setChannelTypeOutId(chTypeOut_id);
                channelOut.setLabel(channelTypeOut.getName() + " Out " + channelOut.getNumber());
                channelOut.setSystemLabel(channelTypeOut.getName() + " Out " + channelOut.getNumber());

                ChannelOutRepository.add(channelOut);
                channelTypeOut.getChannelOutList().add(chOut_id);

                // Two output types with 2 channels each give patches {0:-1, 1:-1, 2:-1, 3:-1}.
                initialPatches.put(channelOutOrdinal, -1);
                channelOutOrdinal++;
            }

            ChannelTypeOutRepository.add(channelTypeOut);
            channelTypeOutIdxList.add(chTypeOut_id);
        }

        newVirtualDevice.setChannelTypeInList(channelTypeInIdxList);
        newVirtualDevice.setChannelTypeOutList(channelTypeOutIdxList);

        // Maps property key to property id; propertyOrdinal continues through the plain, indexed,
        // status and GUI properties, forming one sequence per virtual device.
        Map<String, Long> propertyMap = new HashMap<>();
        int propertyOrdinal = 0;
        Map<String, Object> configProperties = virtualDeviceConfig.getProperties();
        for (String key : configProperties.keySet()) {
            Property property = new Property();
            long propertyId = PropertyIdService.getInstance().newId();
            property.setIdentifier(propertyId);
            property.setVirtualDeviceIdentifier(virtualDeviceId);
            property.setOrdinal(propertyOrdinal);
            propertyOrdinal++;
            property.setKey(key);
            // Each property stores what ClonerManager.clone returns for the configured value
            // rather than the configuration object itself.
            Object value = ClonerManager.clone(configProperties.get(key));
            property.setValue(value);

            PropertyRepository.add(property);
            propertyMap.put(key, propertyId);
        }

        // Each group expands into getCount properties with keys name+(start+i); name "gain", start
        // 1 and count 3 give gain1, gain2 and gain3. A key equal to an earlier one replaces the
        // map entry, but the earlier Property stays in the repository.
        for (PropertyConfiguration propertyConfiguration : virtualDeviceConfig.getPropertiesValues()) {
            for (int i = 0; i < propertyConfiguration.getCount(); i++) {
                Property property = new Property();
                long propertyId = PropertyIdService.getInstance().newId();
                property.setIdentifier(propertyId);
                property.setVirtualDeviceIdentifier(virtualDeviceId);
                property.setOrdinal(propertyOrdinal);
                propertyOrdinal++;

                // The parentheses make start+i a numeric sum before concatenation; without them,
                // start 1 and i 0 would give "gain10" instead of "gain1".
                String key = propertyConfiguration.getName() + (propertyConfiguration.getStart() + i);
                property.setKey(key);
                Object value = ClonerManager.clone(propertyConfiguration.getValue());
                property.setValue(value);

                PropertyRepository.add(property);
                propertyMap.put(key, propertyId);
            }
        }

        newVirtualDevice.setPropertyMap(propertyMap);

        // Status properties use the same repository and ordinal sequence but their own key map.
        Map<String, Long> statusProperties = new HashMap<>();
        Map<String, Object> configStatusProperties = virtualDeviceConfig.getStatusProperties();
        for (String key : configStatusProperties.keySet()) {
            Property property = new Property();
            long propertyId = PropertyIdService.getInstance().newId();
            property.setIdentifier(propertyId);
            property.setVirtualDeviceIdentifier(virtualDeviceId);
            property.setOrdinal(propertyOrdinal);
            propertyOrdinal++;
            property.setKey(key);
            Object value = ClonerManager.clone(configStatusProperties.get(key));
            property.setValue(value);

            PropertyRepository.add(property);
            statusProperties.put(key, propertyId);
        }

        newVirtualDevice.setStatusPropertyMap(statusProperties);

        // Add DirectOut tie this to the VirtualDevice
        DirectOut directOut = new DirectOut();
        // There is one DirectOut per virtual device, at ordinal 0, starting with every output
        // channel patched to -1.
        long directOutId = DirectOutIdService.getInstance().newId();
        directOut.setIdentifier(directOutId);
        directOut.setVirtualDeviceIdentifier(virtualDeviceId);
        directOut.setOrdinal(0);
        directOut.setPatches(initialPatches);

        newVirtualDevice.setDirectOutId(directOutId);
        DirectOutRepository.add(directOut);

        // GUI properties follow the same scheme, including the indexed groups below, into a third
        // key map.
        HashMap<String, Long> guiProperties = new HashMap<>();
        Map<String, Object> configGuiProperties = virtualDeviceConfig.getGuiProperties();
        for (String key : configGuiProperties.keySet()) {
            Property property = new Property();
            long propertyId = PropertyIdService.getInstance().newId();
            property.setIdentifier(propertyId);
            property.setVirtualDeviceIdentifier(virtualDeviceId);
            property.setOrdinal(propertyOrdinal);
            propertyOrdinal++;
            property.setKey(key);
            Object value = ClonerManager.clone(configGuiProperties.get(key));
            property.setValue(value);

            PropertyRepository.add(property);
            guiProperties.put(key, propertyId);
        }

        // Key naming works as for the indexed properties above.
        for (PropertyConfiguration propertyConfiguration : virtualDeviceConfig.getGuiPropertiesValues()) {
            for (int i = 0; i < propertyConfiguration.getCount(); i++) {
                Property property = new Property();
                long propertyId = PropertyIdService.getInstance().newId();
                property.setIdentifier(propertyId);
                property.setVirtualDeviceIdentifier(virtualDeviceId);
                property.setOrdinal(propertyOrdinal);
                propertyOrdinal++;

                String key = propertyConfiguration.getName() + (propertyConfiguration.getStart() + i);
                property.setKey(key);
                Object value = ClonerManager.clone(propertyConfiguration.getValue());
                property.setValue(value);

                PropertyRepository.add(property);
                guiProperties.put(key, propertyId);
            }
        }

        newVirtualDevice.setGuiPropertyMap(guiProperties);

        // For each ValueConfiguration, one Value is created per slot and property name; count 2
        // with 3 properties gives 6 Values with targetOrdinal 0,0,0,1,1,1. valueOrdinal runs
        // across all of them and into the snapshot values.
        int valueOrdinal = 0;
        List<Long> valueList = new ArrayList<>();
        for (ValueConfiguration valueConfiguration : virtualDeviceConfig.getValues()) {
            String name = valueConfiguration.getName();
            for (int idx = 0; idx < valueConfiguration.getCount(); idx++) {
                Map<String, Object> properties = valueConfiguration.getProperties();
                for (String propertyName : properties.keySet()) {
                    Object defaultValue = properties.get(propertyName);
                    defaultValue = ClonerManager.clone(defaultValue);

                    Value value = new Value();
                    long valueId = ValueIdService.getInstance().newId();
                    value.setIdentifier(valueId);
                    value.setVirtualDeviceIdentifier(virtualDeviceId);
                    value.setOrdinal(valueOrdinal);
                    valueOrdinal++;
                    value.setTargetClass(name);
                    value.setTargetOrdinal(idx);
                    value.setTargetProperty(propertyName);
                    value.setValue(defaultValue);

                    ValueRepository.add(value);
                    valueList.add(valueId);
                }
            }
        }

        // With the default SnapshotValueConfiguration, this creates 99 slots × 10 properties = 990
        // Values targeting "snapshot".
        SnapshotValueConfiguration snapshotValues = virtualDeviceConfig.getSnapshotValues();
        String name = snapshotValues.getName();
        Map<String, Object> properties = snapshotValues.getProperties();
        for (int idx = 0; idx < snapshotValues.getCount(); idx++) {
            for (String propertyName : properties.keySet()) {
                Object defaultValue = properties.get(propertyName);
                defaultValue = ClonerManager.clone(defaultValue);

                Value value = new Value();
                long valueId = ValueIdService.getInstance().newId();
                value.setIdentifier(valueId);
                value.setVirtualDeviceIdentifier(virtualDeviceId);
                value.setOrdinal(valueOrdinal);
                valueOrdinal++;
                value.setTargetClass(name);
                value.setTargetOrdinal(idx);
                value.setTargetProperty(propertyName);
                value.setValue(defaultValue);

                ValueRepository.add(value);
                valueList.add(valueId);
            }
        }

        // The list holds the regular values, then the snapshot values, in creation order.
        newVirtualDevice.setValueList(valueList);

        HashMap<String, Integer> constants = new HashMap<>();
        Map<String, String> configConstants = virtualDeviceConfig.getConstants();
        // If the configuration has no constants map, the virtual device's constants map is left
        // unset; if it has one, each entry is parsed as an int.
        if (configConstants != null) {
            for (String key : configConstants.keySet()) {
                // A non-numeric constant throws NumberFormatException, and every record added to
                // the repositories above remains there.
                constants.put(key, Integer.parseInt(configConstants.get(key)));
            }
            newVirtualDevice.setConstantsMap(constants);
        }

        // The virtual device is added only after all its children exist, so its id lists and maps
        // already point at stored records.
        VirtualDeviceRepository.add(newVirtualDevice);


        // Runs on the FX thread: it finds the FX wrapper, runs the registered lifecycle
        // initializer, then the triggers. setImplementation must have been called beforehand, or
        // initialize is invoked on null.
        ThreadHelper.moveToFXThread(() -> {
            VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
            VirtualDeviceInitializerRepository virtualDeviceInitializerRepository =
                    VirtualDeviceInitializerRepository.getInstance();
            VirtualDeviceLifeCycle implementation =
                    virtualDeviceInitializerRepository.getImplementation();
            implementation.initialize(virtualDeviceFX);

            ITriggerManager triggerManager = TriggerManagerDomain.getInstance();
            triggerManager.runTriggers(virtualDeviceFX);
        });

        // The id is returned without waiting for the FX-thread initialization.
        return virtualDeviceId;
    }

}
