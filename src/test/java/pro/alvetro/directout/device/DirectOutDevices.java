package pro.alvetro.directout.device;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import pro.alvetro.api.device.DeviceExtension;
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
 * Starts the plugins once, as the program does at start (without a window), and makes virtual
 * devices of a device type from its extension's configuration, as the global view does.
 */
public final class DirectOutDevices {

    private static AlvetroPluginManager pluginManager;

    private DirectOutDevices() {
    }

    public static synchronized AlvetroPluginManager start() {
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
        VirtualDeviceInitializerRepository.getInstance().setImplementation(pluginManager);
        TriggerManagerDomain.setInstance(new DomainFXTriggerManager());
        ThreadHelper.moveToFXThread(AlvetroPreferencesFacade::getInstance);
        return pluginManager;
    }

    /** A new virtual device of the type, initialised by its plugin's device extension. */
    public static VirtualDeviceFX createVirtualDevice(String deviceType) throws InterruptedException {
        DeviceExtension deviceExtension = start().getDeviceExtension(deviceType);
        long virtualDeviceId = DomainFactory.createVirtualDevice(deviceExtension.getConfiguration(), deviceType);
        FxToolkit.drain();
        return VirtualDeviceFX.find(virtualDeviceId);
    }

    /** Runs the call on the FX thread and hands back its result or its exception. */
    public static <T> T onFx(Callable<T> callable) throws Exception {
        FutureTask<T> task = new FutureTask<>(callable);
        Platform.runLater(task);
        try {
            return task.get(10, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            if (e.getCause() instanceof Exception cause) {
                throw cause;
            }
            throw e;
        }
    }

    public static void runOnFx(Runnable runnable) throws Exception {
        onFx(() -> {
            runnable.run();
            return null;
        });
    }
}
