package pro.alvetro.components.trigger.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pro.alvetro.api.device.DeviceTriggerExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.InternalConfiguration;

/**
 * Singleton class that tracks all the different implemented trigger GUIs and their configurations
 */
public class DeviceTriggerConfigurations {

    private Map<String, List<InternalConfiguration>> configurations;

    /**
     * The instance is created eagerly, so plugin configurations are read once, the first time this
     * class is used. Extensions registered later are not seen.
     */
    private static DeviceTriggerConfigurations instance = new DeviceTriggerConfigurations();

    private DeviceTriggerConfigurations() {
        initConfigs();
    }

    /**
     *
     * @return the only instance of this class
     */
    public static DeviceTriggerConfigurations getInstance() {
        return instance;
    }

    private void initConfigs() {
        configurations = new HashMap<>();
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        List<DeviceTriggerExtension> extensions = iPlugInManager.getExtensions(DeviceTriggerExtension.class);
        for (DeviceTriggerExtension extension : extensions) {
            // putAll replaces, not merges. If two extensions return the same device type key, the
            // later list replaces the earlier one.
            configurations.putAll(extension.loadDeviceConfigurations());
        }
    }

    /**
     *
     * @param device name of the device whose configurations will be returned
     * @return all the configurations implemented for a device
     */
    public List<InternalConfiguration> getDeviceTriggers(String device) {
        // Returns null for a device type that no extension registered.
        return configurations.get(device);
    }

    /**
     *
     * @return the list of devices among the ones in the project that have an implemented trigger input
     */
    public List<VirtualDeviceFX> getSupportedDevices() {
        List<VirtualDeviceFX> devices = new ArrayList<>();
        Set<String> validDevices = configurations.keySet();

        // Project order is kept. Only devices whose type has configurations are included.
        for (VirtualDeviceFX virtualDevice : ProjectFX.getInstance().getVirtualDevices()) {
            if (validDevices.contains(virtualDevice.getDeviceType()))
                devices.add(virtualDevice);
        }

        return devices;
    }

    public InternalConfiguration getConfigFromTrigger(String deviceType, String triggerName) {
        // Returns the first configuration with a matching trigger name. Returns null if the device
        // type or the name is unknown.
        if (!configurations.containsKey(deviceType)) return null;

        InternalConfiguration result = null;
        List<InternalConfiguration> internalConfigurations = configurations.get(deviceType);
        for (InternalConfiguration internalConfiguration : internalConfigurations) {
            if (internalConfiguration.getTriggerName().equals(triggerName)) {
                result = internalConfiguration;
                break;
            }
        }

        return result;
    }
}
