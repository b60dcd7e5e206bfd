package pro.alvetro.directout.facade;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pro.alvetro.api.device.DeviceExtension;
import pro.alvetro.components.trigger.DomainFXTriggerManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.trigger.TriggerManagerDomain;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.factory.DomainFactory;
import pro.alvetro.domain.factory.VirtualDeviceInitializerRepository;
import pro.alvetro.domain.factory.VirtualDeviceLifeCycle;
import pro.alvetro.domain.utils.AlvetroTypes;

/**
 * Makes a virtual device of a DirectOut type as the program does: DomainFactory builds it from
 * the device extension's own configuration, then the life cycle changes the standard
 * configuration and initializes it through the same extension (as AlvetroPluginManager does).
 */
public final class DirectOutTestDevices {

    private static final Map<String, DeviceExtension> EXTENSIONS = new ConcurrentHashMap<>();

    private DirectOutTestDevices() {
    }

    public static synchronized VirtualDeviceFX create(DeviceExtension extension) throws InterruptedException {
        FxToolkit.start();
        AlvetroTypes.getInstance().setType(AlvetroTypes.AlvetroType.GUI);
        EXTENSIONS.put(extension.getDeviceType(), extension);
        VirtualDeviceInitializerRepository.getInstance().setImplementation(new VirtualDeviceLifeCycle() {
            @Override
            public void initialize(VirtualDeviceFX virtualDeviceFX) {
                DeviceExtension deviceExtension = EXTENSIONS.get(virtualDeviceFX.getDeviceType());
                deviceExtension.changeStandardConfiguration(virtualDeviceFX.getIdentifier());
                deviceExtension.initVirtualDevice(virtualDeviceFX.getIdentifier());
            }

            @Override
            public void delete(VirtualDeviceFX virtualDeviceFX) {
                EXTENSIONS.get(virtualDeviceFX.getDeviceType()).delete(virtualDeviceFX);
            }
        });
        if (TriggerManagerDomain.getInstance() == null) {
            TriggerManagerDomain.setInstance(new DomainFXTriggerManager());
        }
        long id = DomainFactory.createVirtualDevice(extension.getConfiguration(), extension.getDeviceType());
        FxToolkit.drain();
        return VirtualDeviceFX.find(id);
    }
}
