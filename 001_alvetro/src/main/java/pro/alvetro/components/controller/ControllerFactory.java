package pro.alvetro.components.controller;

import java.util.HashMap;
import java.util.logging.Level;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.DeviceControllerExtension;
import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.device.DeviceFWNotCompatibleEvent;
import pro.alvetro.components.eventbus.event.info.EndTaskEvent;
import pro.alvetro.components.eventbus.event.info.StartTaskEvent;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.util.project.PullPushService;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.repository.DeviceRepository;
import pro.alvetro.domain.factory.Configuration;
import pro.alvetro.domain.factory.DomainFactory;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.DomainUtils;

/**
 * Factory class that handles the creation of a device controller.
 * It is responsible for creating a controllable device and a device controller.
 */
public class ControllerFactory {


    /**
     * Creates a controller for the specified device type and magic property value with a default {@code false} for async.
     *
     * @param deviceType the type of the device for which the controller is being created
     * @param magicPropertyValue the value of the magic property associated with the device
     * @return the identifier of the virtual device the controller belongs to
     */
    public static long createController(String deviceType, String magicPropertyValue) {
        return createController(deviceType, magicPropertyValue, false);
    }

    /**
     * Creates a controller for the specified device type and magic property value.
     *
     * @param deviceType the type of the device for which the controller is being created
     * @param magicPropertyValue the value of the magic property associated with the device
     * @param async whether the controller should be started asynchronously
     * @return the identifier of the virtual device the controller belongs to
     */
    public static long createController(String deviceType, String magicPropertyValue, boolean async) {
        // This always creates a new device of the given type before building its controller.
        long deviceIdentifier = createControllableDevice(deviceType);
        return create(deviceIdentifier, magicPropertyValue, async);
    }

    /**
     * Creates a controllable device based on the provided device type.
     * Configures the device by extracting configuration settings from the corresponding device controller extension.
     *
     * @param deviceType the type of the device to create
     * @return the unique identifier for the created device
     */
    public static long createControllableDevice(String deviceType) {
        IPlugInManagerComponents iPlugInManagerComponents = PlugInManagerComponents.getInstance().getIPlugInManager();
        DeviceExtension deviceGUIExtention = iPlugInManagerComponents.getDeviceControllerExtension(deviceType);
        Configuration configuration = deviceGUIExtention.getConfiguration();
        return DomainFactory.createDevice(configuration, deviceType);
    }

    /**
     * Creates a controller for a device with the given ID and magic property value.
     * This method defaults the {@code async} parameter to {@code false}.
     *
     * @param devId the device identifier
     * @param magicPropertyValue the value of the magic property associated with the device
     * @return the identifier of the virtual device the controller belongs to
     */
    public static long create(long devId, String magicPropertyValue) {
        return create(devId, magicPropertyValue, false);
    }

    /**
     * Creates a controller for a device with the given ID and magic property value.
     * It sets up the controller's properties, checks the firmware version, and initializes the controller.
     * If the firmware version is not compatible, it logs a warning and sends a notification event.
     * If the device is unreachable or an error occurs, it sends appropriate events.
     *
     * @param devId the device identifier
     * @param magicPropertyValue the value of the magic property associated with the device
     * @param async whether the controller should be started asynchronously
     * @return the identifier of the virtual device the controller belongs to
     */
    public static long create(long devId, String magicPropertyValue, boolean async) {
        Device device = DeviceRepository.getById(devId);

        // The device is pushed before its virtual device is read from the buffer.
        DomainUtils.pushInHazelcast(device, DomainUtils.Priority.LOW);

        long virtualDeviceId = device.getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        String deviceType = virtualDevice.getDeviceType();
        String magicPropertyName = PullPushService.getPropertyName(deviceType);
        // The status property is found by the per-type magic property name. Its value is
        // overwritten and written back before the extension lookup, so it is stored even when no
        // controller gets created.
        Long propertyId = virtualDevice.getStatusPropertyMap().get(magicPropertyName);
        Property property = EventTimeoutBuffer.getProperty(propertyId);
        property.setValue(magicPropertyValue);
        EventTimeoutBuffer.setProperty(property);

        IPlugInManagerComponents iPlugInManagerComponents = PlugInManagerComponents.getInstance().getIPlugInManager();
        DeviceControllerExtension deviceControllerExtension = iPlugInManagerComponents.getDeviceControllerExtension(deviceType);
        // With no controller extension for this type, the caller gets the id but no controller
        // exists.
        if (deviceControllerExtension == null) return virtualDeviceId;

        Controller controller = ControllerService.getController(virtualDeviceId);
        if (controller != null) {
            // Any existing controller for this virtual device is disconnected before a new one is
            // built. The 200 ms pause below separates the two.
            controller.disconnect();
        }
        try { Thread.sleep(200); } catch (InterruptedException e) { LogManager.getLogger().warn(e.getMessage(), e); }

        var compatibleProperties = new HashMap<String,Object>();
        compatibleProperties.put(magicPropertyName, magicPropertyValue);
        MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();
        // isCompatible receives a mutable map and may add keys to it. After the call this code
        // reads "read_fw_version" and "read_fw_version_warning" from that map.
        if( ! deviceControllerExtension.isCompatible(compatibleProperties)) {

            // A missing or blank firmware version selects the not-reachable branch; a non-blank
            // one means the version was read but rejected. Both branches return without creating a
            // controller.
            String fwVersion = (String)compatibleProperties.getOrDefault("read_fw_version", "");

            if (!fwVersion.isBlank()) {
                LogManager.getLogger(ControllerFactory.class).warn("FW Version not compatible!");
                String readFirmwareVersion = (String) compatibleProperties.get("read_fw_version");
                DeviceFWNotCompatibleEvent deviceFWNotCompatible = new DeviceFWNotCompatibleEvent(-1);
                String description = magicPropertyValue + ": " + componentsBundle.getString("fw_version_error") + " " + readFirmwareVersion + ".\n" + componentsBundle.getString("please_update");
                deviceFWNotCompatible.setDescription(description);
                AlvetroEventBus.getInstance().post(deviceFWNotCompatible);
            } else {
                LogManager.getLogger(ControllerFactory.class).warn("Device with magic property " + magicPropertyName + " " + magicPropertyValue + " not reachable!");
                DeviceFWNotCompatibleEvent deviceFWNotCompatible = new DeviceFWNotCompatibleEvent(-1);
                String description = magicPropertyValue + ": " + componentsBundle.getString("device_not_reachable");
                deviceFWNotCompatible.setDescription(description);
                AlvetroEventBus.getInstance().post(deviceFWNotCompatible);
            }
            return virtualDeviceId;
        } else {
            // A missing flag counts as no warning. The warning is posted at INFO level and the
            // controller is still created.
            Boolean readFirmwareVersionWarning = (Boolean)compatibleProperties.get("read_fw_version_warning");
            if (readFirmwareVersionWarning != null && readFirmwareVersionWarning) {
                DeviceFWNotCompatibleEvent deviceFWNotCompatible = new DeviceFWNotCompatibleEvent(-1);
                String description = magicPropertyValue + ": " + componentsBundle.getString("fw_version_warning") + "\n";
                deviceFWNotCompatible.setDescription(description);
                deviceFWNotCompatible.setLevel(Level.INFO);
                deviceFWNotCompatible.setTitle(componentsBundle.getString("fw_info"));
                AlvetroEventBus.getInstance().post(deviceFWNotCompatible);
            }
        }

        // The controller gets a fresh map holding only the magic value and virtualDeviceId, not
        // the keys filled in by isCompatible.
        var properties = new HashMap<String,Object>();
        properties.put(magicPropertyName, magicPropertyValue);
        properties.put("virtualDeviceId", virtualDeviceId);

        AlvetroEventBus.getInstance().post(new StartTaskEvent("Creating controller.."));
        controller = deviceControllerExtension.create(properties);
        if (controller != null) {
            try {
                controller.setStartAsync(async);
                // Start failures are logged and reported with an "ERROR!" end event, not rethrown.
                // The caller still receives the id.
                controller.start();
                AlvetroEventBus.getInstance().post(new EndTaskEvent("Done!"));
            } catch(Exception e) {
                AlvetroEventBus.getInstance().post(new EndTaskEvent("ERROR!"));
                LogManager.getLogger().error(e.getMessage(), e);
            }
        } else {
            LogManager.getLogger().warn("Controller is null");
        }

        return virtualDeviceId;
    }
}
