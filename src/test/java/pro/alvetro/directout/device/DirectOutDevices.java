package pro.alvetro.directout.device;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.AlvetroPluginManager;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.trigger.DomainFXTriggerManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.trigger.TriggerManagerDomain;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.factory.DomainFactory;
import pro.alvetro.domain.factory.VirtualDeviceInitializerRepository;
import pro.alvetro.domain.factory.VirtualDeviceLifeCycle;
import pro.alvetro.domain.plugin.PlugInManagerDomain;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.AlvetroTypes;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Starts the plugins once, as the program does at start (without a window), and makes virtual
 * devices from a device extension's configuration, as the global view does: DomainFactory builds
 * the device, then the life cycle's initialize runs on the FX thread. An exception thrown by
 * initialize (which the FX thread helper only logs) is kept in {@link #initializeFailures}.
 */
public final class DirectOutDevices {

    public static final List<Throwable> initializeFailures = new ArrayList<>();

    private static AlvetroPluginManager pluginManager;
    private static DomainFXTriggerManager triggerManager;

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

    private DirectOutDevices() {
    }

    /**
     * The plugin manager, started on the first call. Each call sets the holders again, since test
     * classes that test the start itself set their own in the same run.
     */
    public static synchronized AlvetroPluginManager start() {
        if (pluginManager != null) {
            setHolders();
            return pluginManager;
        }
        FxToolkit.start();
        AlvetroTypes.getInstance().setType(AlvetroTypes.AlvetroType.GUI);
        pluginManager = new AlvetroPluginManager();
        pluginManager.loadPlugins();
        pluginManager.startPlugins();
        triggerManager = new DomainFXTriggerManager();
        setHolders();
        // The preferences load on the FX thread, as in the program, where the main stage loads them.
        ThreadHelper.moveToFXThread(AlvetroPreferencesFacade::getInstance);
        return pluginManager;
    }

    private static void setHolders() {
        PlugInManagerComponents.getInstance().setIPlugInManager(pluginManager);
        PlugInManagerDomain.getInstance().setIPlugInManager(pluginManager);
        VirtualDeviceInitializerRepository.getInstance().setImplementation(recordingLifeCycle);
        TriggerManagerDomain.setInstance(triggerManager);
    }

    /** The device GUI extensions the plugin brings. */
    public static List<DeviceGUIExtension> deviceExtensions(String pluginId) {
        return start().getExtensions(DeviceGUIExtension.class, pluginId);
    }

    /** A new virtual device of the type, initialised by its plugin's device extension. */
    public static VirtualDeviceFX createVirtualDevice(String deviceType) throws InterruptedException {
        return createVirtualDevice(start().getDeviceExtension(deviceType));
    }

    /** A new virtual device built from the extension's configuration and initialised by its plugin. */
    public static VirtualDeviceFX createVirtualDevice(DeviceExtension deviceExtension) throws InterruptedException {
        start();
        long virtualDeviceId = DomainFactory.createVirtualDevice(deviceExtension.getConfiguration(), deviceExtension.getDeviceType());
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

    /** Polls the condition every 100 ms for up to the given time; true once it holds. */
    public static boolean within(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    /** The value of a device property (or status property) as the network side holds it. */
    public static Object value(long virtualDeviceId, String key, boolean status) {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        return EventTimeoutBuffer.getProperty((status ? virtualDevice.getStatusPropertyMap() : virtualDevice.getPropertyMap()).get(key)).getValue();
    }
}
