package pro.alvetro.directout.device.ace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.directout.controller.json.ace.domain.constants.AceConstants;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.gui.ace.AceType;
import pro.alvetro.domain.FX.modelFX.ChannelTypeFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;

/**
 * The Ace plugin's device extension builds its virtual device from configuration/ace.yaml and
 * initializes it; AceType finds a device's type and constants by the exact type string only.
 */
class AceDeviceTest {

    @Test
    void aceDeviceIsBuiltFromItsConfigurationAndInitialized() throws Exception {
        List<DeviceGUIExtension> extensions = DirectOutDevices.deviceExtensions("directout-ace");
        assertEquals(1, extensions.size());
        DeviceGUIExtension extension = extensions.get(0);
        assertEquals(AceType.ACE.getType(), extension.getDeviceType());
        assertSame(extension.getClass(), DirectOutDevices.start().getDeviceGUIExtension("Ace").getClass());

        int failuresBefore = DirectOutDevices.initializeFailures.size();
        VirtualDeviceFX device = DirectOutDevices.createVirtualDevice(extension);

        Configuration configuration = extension.getConfiguration();
        assertEquals(configuration.getName(), device.getName());
        assertEquals("Ace", device.getDeviceType());
        assertEquals(new ArrayList<>(configuration.getChannelTypeIn().keySet()), typeNames(device.getChannelTypeInList()));
        assertEquals(new ArrayList<>(configuration.getChannelTypeOut().keySet()), typeNames(device.getChannelTypeOutList()));
        List<Throwable> failures = DirectOutDevices.initializeFailures;
        assertTrue(failures.size() == failuresBefore, () -> failures.subList(failuresBefore, failures.size()).toString());

        AceConstants constants = AceType.getConstants(device);
        assertNotSame(constants, AceType.getConstants(device));
    }

    @Test
    void onlyTheExactTypeStringFindsTheType() {
        assertSame(AceType.ACE, AceType.from("Ace"));
        assertSame(AceType.RCF_ACE, AceType.from("Nexcore One"));
        // the names and other spellings are not types
        assertNull(AceType.from("ACE"));
        assertNull(AceType.from("ace"));
        assertNull(AceType.from("NEXCORE ONE"));
        assertNull(AceType.from((String) null));
        assertInstanceOf(AceConstants.class, AceType.RCF_ACE.getConstants());
    }

    @Test
    void aDeviceOfAnotherTypeHasNoAceConstants() throws Exception {
        DeviceGUIExtension maven = DirectOutDevices.start().getDeviceGUIExtension("Maven.A");
        VirtualDeviceFX device = DirectOutDevices.createVirtualDevice(maven);

        assertNull(AceType.from(device));
        assertThrows(NullPointerException.class, () -> AceType.getConstants(device));
    }

    private static List<String> typeNames(List<? extends ChannelTypeFX<?>> types) {
        List<String> names = new ArrayList<>();
        for (ChannelTypeFX<?> type : types) {
            names.add(type.getTypeName());
        }
        return names;
    }
}
