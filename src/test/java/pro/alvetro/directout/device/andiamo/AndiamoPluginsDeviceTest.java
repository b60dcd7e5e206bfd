package pro.alvetro.directout.device.andiamo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.directout.device.ace.DirectOutTestDevices;
import pro.alvetro.domain.FX.modelFX.ChannelTypeFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;

/**
 * Each Andiamo plugin brings the device extensions of its packages, and each builds its virtual
 * device from its own YAML configuration and initializes it, as the program adds a device.
 */
class AndiamoPluginsDeviceTest {

    @ParameterizedTest
    @ValueSource(strings = {
            "directout-andiamo3",
            "directout-andiamo-mc",
            "directout-andiamo2-ad",
            "directout-andiamo2-da",
            "directout-andiamo-and-andiamo2",
            "directout-andiamo-aes-and-aes-src",
            "directout-andiamo-xt-and-2xt-and-2xt-src"})
    void eachDeviceOfThePluginIsBuiltFromItsConfiguration(String pluginId) throws Exception {
        List<DeviceGUIExtension> extensions = DirectOutTestDevices.deviceExtensions(pluginId);
        assertFalse(extensions.isEmpty(), pluginId);

        for (DeviceGUIExtension extension : extensions) {
            String type = extension.getDeviceType();
            assertSame(extension.getClass(), DirectOutTestDevices.plugins().getDeviceGUIExtension(type).getClass(), type);
            Configuration configuration = extension.getConfiguration();
            assertNotNull(configuration, type);
            int failuresBefore = DirectOutTestDevices.initializeFailures.size();

            VirtualDeviceFX device = DirectOutTestDevices.create(extension);

            assertEquals(type, device.getDeviceType());
            assertEquals(configuration.getName(), device.getName(), type);
            assertEquals(dimensions(configuration.getChannelTypeIn()), dimensions(device.getChannelTypeInList()), type);
            assertEquals(dimensions(configuration.getChannelTypeOut()), dimensions(device.getChannelTypeOutList()), type);
            List<Throwable> failures = DirectOutTestDevices.initializeFailures;
            assertTrue(failures.size() == failuresBefore, () -> type + ": " + failures.subList(failuresBefore, failures.size()));
        }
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
