package pro.alvetro.components.trigger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.pf4j.PluginManager;
import org.pf4j.PluginWrapper;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.api.device.DomainFXTrigger;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.trigger.ITriggerManager;

/**
 * Hands each changed component of a virtual device to the DomainFXTrigger extensions of the plugin
 * that holds the device's type, those whose class the component is. A component is handed over
 * only once runTriggers has enabled the triggers of its device.
 */
public class DomainFXTriggerManager implements ITriggerManager {

    private final Map<String, List<DomainFXTrigger>> triggersByDeviceType = new ConcurrentHashMap<>();

    @Override
    public <T extends ComponentDomainElementFX> void manage(T component) {
        String deviceType = VirtualDeviceFX.find(component.getVirtualDeviceIdentifier()).getDeviceType();
        for (DomainFXTrigger trigger : triggersByDeviceType.computeIfAbsent(deviceType, this::findTriggers)) {
            if (trigger.getClazz().isInstance(component)) {
                trigger.manage(component);
            }
        }
    }

    /**
     * Enables the triggers of the device and of every component it holds.
     */
    @Override
    public void runTriggers(VirtualDeviceFX virtualDevice) {
        List<ComponentDomainElementFX<?>> components = new ArrayList<>();
        components.add(virtualDevice);
        components.addAll(virtualDevice.getChannelTypeInList());
        components.addAll(virtualDevice.getChannelTypeOutList());
        components.addAll(virtualDevice.getFlattenChannelInList());
        components.addAll(virtualDevice.getFlattenChannelOutList());
        components.add(virtualDevice.getDirectOut());
        components.addAll(virtualDevice.getPropertyMap().values());
        components.addAll(virtualDevice.getStatusPropertyMap().values());
        components.addAll(virtualDevice.getGuiPropertiesMap().values());
        components.addAll(virtualDevice.getFlattenValuesList());
        for (ComponentDomainElementFX<?> component : components) {
            component.enableTrigger();
        }
    }

    /**
     * The triggers of the plugin that has a device extension of this type; none when no plugin in
     * the build has one.
     */
    private List<DomainFXTrigger> findTriggers(String deviceType) {
        PluginManager pluginManager = PlugInManagerComponents.getInstance().getIPlugInManager().getPluginManager();
        for (PluginWrapper pluginWrapper : pluginManager.getPlugins()) {
            for (DeviceExtension deviceExtension : pluginManager.getExtensions(DeviceExtension.class, pluginWrapper.getPluginId())) {
                if (deviceExtension.getDeviceType().equals(deviceType)) {
                    return pluginManager.getExtensions(DomainFXTrigger.class, pluginWrapper.getPluginId());
                }
            }
        }
        return List.of();
    }
}
