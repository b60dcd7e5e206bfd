package pro.alvetro.directout.device.ace;

import java.util.ArrayList;
import java.util.List;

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
import pro.alvetro.domain.factory.VirtualDeviceLifeCycle;
import pro.alvetro.domain.plugin.PlugInManagerDomain;
import pro.alvetro.domain.utils.AlvetroTypes;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Starts the plugins as the program does (without a window) and makes virtual devices as the
 * program makes them: DomainFactory from the device extension's configuration, then the life
 * cycle's initialize on the FX thread. An exception thrown by initialize (which the FX thread
 * helper only logs) is kept in {@link #initializeFailures}.
 */
public final class DirectOutTestDevices {

    public static final List<Throwable> initializeFailures = new ArrayList<>();

    private static AlvetroPluginManager pluginManager;

    private static final VirtualDeviceLifeCycle recordingLifeCycle = new VirtualDeviceLifeCycle() {
        @Override
        public void initialize(VirtualDeviceFX virtualDeviceFX) {
            try {
                pluginManager.initialize(virtualDeviceFX);
            } catch (RuntimeException | Error e) {
                initializeFailures.add(e);
                throw e;
            }
        }

        @Override
        public void delete(VirtualDeviceFX virtualDeviceFX) {
            pluginManager.delete(virtualDeviceFX);
        }
    };

    private DirectOutTestDevices() {
    }

    public static synchronized AlvetroPluginManager plugins() {
        if (pluginManager != null) {
            return pluginManager;
        }
        FxToolkit.start();
        AlvetroTypes.getInstance().setType(AlvetroTypes.AlvetroType.GUI);
        pluginManager = new AlvetroPluginManager();
        pluginManager.loadPlugins();
        pluginManager.startPlugins();
        PlugInManagerComponents.getInstance().setIPlugInManager(pluginManager);
        PlugInManagerDomain.getInstance().setIPlugInManager(pluginManager);
        TriggerManagerDomain.setInstance(new DomainFXTriggerManager());
        ThreadHelper.moveToFXThread(AlvetroPreferencesFacade::getInstance);
        return pluginManager;
    }

    /** The device GUI extensions the plugin brings. */
    public static List<DeviceGUIExtension> deviceExtensions(String pluginId) {
        return plugins().getExtensions(DeviceGUIExtension.class, pluginId);
    }

    /** A new virtual device of the type, built and initialized as the program builds it. */
    public static VirtualDeviceFX create(DeviceGUIExtension extension) throws InterruptedException {
        plugins();
        // set again for each device, since other test classes in the same run set their own
        VirtualDeviceInitializerRepository.getInstance().setImplementation(recordingLifeCycle);
        TriggerManagerDomain.setInstance(new DomainFXTriggerManager());
        long virtualDeviceId = DomainFactory.createVirtualDevice(extension.getConfiguration(), extension.getDeviceType());
        FxToolkit.drain();
        return VirtualDeviceFX.find(virtualDeviceId);
    }
}
