/*
 * Checks the DirectOut device types as the program builds them. The first test creates single
 * devices of several types and checks channel labels and properties on them. The second runs once
 * per plugin id. For every GUI extension of that plugin, it checks that a controller extension
 * exists, that the device is built to the extension's configuration, and that initialising it adds
 * nothing to DirectOutDevices.initializeFailures. The two dimensions overloads turn a
 * configuration's channel map and a device's channel types into comparable lists.
 */
package pro.alvetro.directout.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pro.alvetro.api.device.DeviceControllerExtension;
import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.directout.device.m1k2.domain.LockedXP;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;

/**
 * The DirectOut plugins (ExBox, M1k2, Montone42, MADI bridge and SRC, RAV.IO, MILAN.IO, Ma2chBox,
 * Maven, each Andiamo, Prodigy MX, MC and MIDI, Ace) as the program starts them: each device type of
 * a plugin has its device and controller extensions, and a virtual device made from the type's
 * configuration has its channels and is initialised by its plugin, as the program adds a device.
 */
class DirectOutDevicePluginsTest {

    @Test
    void pluginsInitialiseTheirNewVirtualDevices() throws Exception {
        for (String exBox : new String[]{"ExBox.MD", "ExBox.RAV"}) {
            VirtualDeviceFX virtualDevice = DirectOutDevices.createVirtualDevice(exBox);
            // Takes the first channel type named GENERATOR; orElseThrow fails the loop with
            // NoSuchElementException when the device has none.
            ChannelTypeInFX generator = virtualDevice.getChannelTypeInList().stream()
                    .filter(type -> type.getTypeName().equals("GENERATOR")).findFirst().orElseThrow();
            // The device type is the message, which tells the two ExBox types apart.
            assertEquals("BLDS", generator.getCompleteChannelInList().get(0).getLabel(), exBox);
        }

        VirtualDeviceFX m1k2 = DirectOutDevices.createVirtualDevice("M1k2");
        // The status property holds a LockedXP object, not a plain value.
        assertInstanceOf(LockedXP.class, m1k2.getStatusProperty("lockedXPSet").getValue());

        VirtualDeviceFX madiBridge = DirectOutDevices.createVirtualDevice("MADI.BRIDGE");
        // Indices are zero-based: input 0 is "BNC In 1", input 6 is "SC In 7", and output 7 of the
        // first output type is "SC Out 8".
        java.util.List<ChannelInFX> bridgeInputs = madiBridge.getChannelTypeInList().get(0).getCompleteChannelInList();
        assertEquals("BNC In 1", bridgeInputs.get(0).getLabel());
        assertEquals("SC In 7", bridgeInputs.get(6).getLabel());
        assertEquals("SC Out 8", madiBridge.getChannelTypeOutList().get(0).getCompleteChannelOutList().get(7).getLabel());

        VirtualDeviceFX ma2chBox = DirectOutDevices.createVirtualDevice("Ma2chBox.XL");
        // Output types 4 and 5, the fifth and sixth, start with "Phones" and "Line Out".
        assertEquals("Phones", ma2chBox.getChannelTypeOutList().get(4).getCompleteChannelOutList().get(0).getLabel());
        assertEquals("Line Out", ma2chBox.getChannelTypeOutList().get(5).getCompleteChannelOutList().get(0).getLabel());
        // Every flattened output needs a level configuration, and its label names the one that
        // lacks it.
        for (ChannelOutFX output : ma2chBox.getFlattenChannelOutList()) {
            assertNotNull(output.getLevelConfiguration(), output.getLabel());
        }
    }

    /**
     * Runs once for each of the 20 plugin ids listed.
     */
    @ParameterizedTest
    @ValueSource(strings = {"directout-exbox", "directout-m1k2", "directout-montone42", "directout-madi-bridge",
            "directout-madi-src", "directout-rav-io", "directout-milan-io", "directout-ma2chboxxl", "directout-maven",
            "directout-andiamo3", "directout-andiamo-mc", "directout-andiamo2-ad", "directout-andiamo2-da",
            "directout-andiamo-and-andiamo2", "directout-andiamo-aes-and-aes-src",
            "directout-andiamo-xt-and-2xt-and-2xt-src", "directout-prodigy-mx", "directout-prodigy-mc",
            "directout-prodigy-midi", "directout-ace"})
    void eachDeviceOfThePluginIsBuiltFromItsConfiguration(String pluginId) throws Exception {
        List<DeviceGUIExtension> extensions = DirectOutDevices.deviceExtensions(pluginId);
        assertFalse(extensions.isEmpty(), pluginId);

        // Collects the device types of the plugin's controller extensions once, then looks each
        // GUI extension's type up in them.
        List<String> controlled = DirectOutDevices.start().getExtensions(DeviceControllerExtension.class, pluginId).stream()
                .map(DeviceControllerExtension::getDeviceType).toList();
        for (DeviceGUIExtension extension : extensions) {
            String type = extension.getDeviceType();
            // Looking the type up across all plugins must give an extension of this same class, so
            // no other extension answers for that type.
            assertSame(extension.getClass(), DirectOutDevices.start().getDeviceGUIExtension(type).getClass(), type);
            assertTrue(controlled.contains(type), type + " has no controller in " + controlled);
            Configuration configuration = extension.getConfiguration();
            assertNotNull(configuration, type);
            // initializeFailures is static and grows over the whole run, so only entries added
            // after this size count against this device.
            int failuresBefore = DirectOutDevices.initializeFailures.size();

            VirtualDeviceFX device = DirectOutDevices.createVirtualDevice(extension);

            assertEquals(type, device.getDeviceType());
            assertEquals(configuration.getName(), device.getName(), type);
            // The lists are compared in order, so channel types must match in name, size and
            // order; a type X with 8 channels appears as "X=8".
            assertEquals(dimensions(configuration.getChannelTypeIn()), dimensions(device.getChannelTypeInList()), type);
            assertEquals(dimensions(configuration.getChannelTypeOut()), dimensions(device.getChannelTypeOutList()), type);
            List<Throwable> failures = DirectOutDevices.initializeFailures;
            // On failure, only the throwables this device added, the subList from the earlier
            // size, are shown.
            assertTrue(failures.size() == failuresBefore, () -> type + ": " + failures.subList(failuresBefore, failures.size()));
        }
    }

    /**
     * Lists the map in its iteration order, which the ordered comparison depends on.
     */
    private static List<String> dimensions(Map<String, Integer> configured) {
        List<String> list = new ArrayList<>();
        configured.forEach((name, count) -> list.add(name + "=" + count));
        return list;
    }

    /**
     * Gives the same "name=count" form for the device's channel types, in list order.
     */
    private static List<String> dimensions(List<? extends ChannelTypeFX<?>> types) {
        List<String> list = new ArrayList<>();
        for (ChannelTypeFX<?> type : types) {
            list.add(type.getTypeName() + "=" + type.getDimension());
        }
        return list;
    }
}
