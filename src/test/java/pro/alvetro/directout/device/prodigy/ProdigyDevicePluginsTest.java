package pro.alvetro.directout.device.prodigy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import pro.alvetro.api.device.DeviceControllerExtension;
import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.FX.modelFX.ChannelTypeFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;

/**
 * The Prodigy MX, MC and MIDI plugins as the program starts them: each brings the device and
 * controller extensions of its device type, and its device extension builds a virtual device from
 * its configuration and initialises it without failure.
 */
class ProdigyDevicePluginsTest {

    @ParameterizedTest
    @CsvSource({"directout-prodigy-mx, Prodigy.MX", "directout-prodigy-mc, Prodigy.MC",
            "directout-prodigy-midi, Prodigy.MIDI"})
    void eachProdigyPluginBuildsItsVirtualDeviceFromItsConfiguration(String pluginId, String deviceType) throws Exception {
        List<DeviceGUIExtension> extensions = DirectOutDevices.deviceExtensions(pluginId);
        assertEquals(1, extensions.size(), pluginId);
        DeviceGUIExtension extension = extensions.get(0);
        assertEquals(deviceType, extension.getDeviceType());
        List<DeviceControllerExtension> controllers =
                DirectOutDevices.start().getExtensions(DeviceControllerExtension.class, pluginId);
        assertEquals(List.of(deviceType), controllers.stream().map(DeviceControllerExtension::getDeviceType).toList());
        Configuration configuration = extension.getConfiguration();
        assertNotNull(configuration, deviceType);
        int failuresBefore = DirectOutDevices.initializeFailures.size();

        VirtualDeviceFX device = DirectOutDevices.createVirtualDevice(extension);

        List<Throwable> failures = DirectOutDevices.initializeFailures;
        assertEquals(failuresBefore, failures.size(), () -> failures.subList(failuresBefore, failures.size()).toString());
        assertEquals(deviceType, device.getDeviceType());
        assertEquals(configuration.getName(), device.getName());
        assertEquals(dimensions(configuration.getChannelTypeIn()), dimensions(device.getChannelTypeInList()), deviceType);
        assertEquals(dimensions(configuration.getChannelTypeOut()), dimensions(device.getChannelTypeOutList()), deviceType);
    }

    private static List<String> dimensions(Map<String, Integer> configured) {
        List<String> list = new ArrayList<>();
        configured.forEach((name, count) -> list.add(name + "=" + count));
        return list;
    }

    private static List<String> dimensions(List<? extends ChannelTypeFX<?>> types) {
        List<String> list = new ArrayList<>();
        for (ChannelTypeFX<?> type : types) {
            list.add(type.getTypeName() + "=" + type.getDimension());
        }
        return list;
    }
}
