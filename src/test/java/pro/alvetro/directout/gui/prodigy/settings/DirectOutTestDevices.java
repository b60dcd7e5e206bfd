package pro.alvetro.directout.gui.prodigy.settings;

import java.util.Objects;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.AlvetroPluginManager;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.trigger.DomainFXTriggerManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.trigger.TriggerManagerDomain;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.factory.DomainFactory;
import pro.alvetro.domain.factory.VirtualDeviceInitializerRepository;
import pro.alvetro.domain.plugin.PlugInManagerDomain;
import pro.alvetro.domain.utils.AlvetroTypes;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Makes a virtual device of a DirectOut type as the program does: the plugins load, then
 * DomainFactory builds the device from its GUI extension's own configuration, and the plugin
 * manager changes the standard configuration and initializes it (facades included).
 */
public final class DirectOutTestDevices {

    private static AlvetroPluginManager pluginManager;

    private DirectOutTestDevices() {
    }

    public static synchronized VirtualDeviceFX create(String deviceType) throws InterruptedException {
        if (pluginManager == null) {
            FxToolkit.start();
            AlvetroTypes.getInstance().setType(AlvetroTypes.AlvetroType.GUI);
            pluginManager = new AlvetroPluginManager();
            pluginManager.loadPlugins();
            pluginManager.startPlugins();
            PlugInManagerComponents.getInstance().setIPlugInManager(pluginManager);
            PlugInManagerDomain.getInstance().setIPlugInManager(pluginManager);
            VirtualDeviceInitializerRepository.getInstance().setImplementation(pluginManager);
            TriggerManagerDomain.setInstance(new DomainFXTriggerManager());
            // The preferences load on the FX thread, as in the program, where the main stage loads them.
            ThreadHelper.moveToFXThread(AlvetroPreferencesFacade::getInstance);
        }
        DeviceGUIExtension extension = pluginManager.getExtensions(DeviceGUIExtension.class).stream()
                .filter(e -> Objects.equals(e.getDeviceType(), deviceType))
                .findFirst().orElseThrow();
        long id = DomainFactory.createVirtualDevice(extension.getConfiguration(), extension.getDeviceType());
        FxToolkit.drain();
        return VirtualDeviceFX.find(id);
    }
}
