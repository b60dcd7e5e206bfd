package pro.alvetro.directout.device.ace.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pro.alvetro.directout.device.DirectOutDevices.onFx;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

import pro.alvetro.api.device.DeviceConfigApplyExtension;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * A playback configuration applied to an Ace through the plugin's apply extension (as the chat's
 * APPLY button does, on the FX thread): an incomplete one is refused before anything is written,
 * naming every missing field; a complete one sets the MADI and Dante SRC by their rules.
 */
class AcePlaybackConfigApplyTest {

    private static final ObjectMapper JSON = new ObjectMapper();

    @Test
    void incompleteConfigurationIsRefusedBeforeAnyWrite() throws Exception {
        VirtualDeviceFX device = DirectOutDevices.createVirtualDevice(DirectOutDevices.start().getDeviceGUIExtension("Ace"));
        String madi1Name = onFx(() -> AceSlotsNamesFacade.getInstance(device).getSlotNamesIn().get(2).getName());
        // no clock, and a quoted rate is not a number
        JsonNode cfg = JSON.readTree("{"
                + "\"ears\": {\"main_port\": \"madi1\", \"backup_port\": \"MADI2\"},"
                + "\"sample_rate\": {\"ace_khz\": \"48\"},"
                + "\"madi_ports\": [{\"src\": \"on\", \"input_label\": \"Stage A\"}],"
                + "\"dante\": {\"src\": \"on\", \"input_label\": \"Dante A\"}}");

        IllegalStateException refused = assertThrows(IllegalStateException.class, () -> onFx(() -> {
            applyExtension(device).apply(device, cfg);
            return null;
        }));

        assertTrue(refused.getMessage().contains("clock.reference, sample_rate.ace_khz"), refused.getMessage());
        assertFalse(refused.getMessage().contains("ears."), refused.getMessage());
        assertEquals(madi1Name, onFx(() -> AceSlotsNamesFacade.getInstance(device).getSlotNamesIn().get(2).getName()));
        assertEquals(false, property(device, "madi1InFastSrc"));
        assertEquals(false, property(device, "network1FastSrc"));
    }

    @Test
    void srcFollowsEachPortsModeAndDanteOnlyForOn() throws Exception {
        VirtualDeviceFX device = DirectOutDevices.createVirtualDevice(DirectOutDevices.start().getDeviceGUIExtension("Ace"));

        apply(device, "{\"src\": \" ON \"}");
        assertEquals(true, property(device, "madi1InFastSrc"));
        assertEquals(true, property(device, "madi1OutFastSrc"));
        assertEquals(false, property(device, "madi1AutoFastSrc"));
        // "auto" leaves fast SRC off and sets the auto flag
        assertEquals(false, property(device, "madi2InFastSrc"));
        assertEquals(true, property(device, "madi2AutoFastSrc"));
        // a port not in use keeps its settings
        assertEquals(false, property(device, "madi3InFastSrc"));
        assertEquals(false, property(device, "madi3AutoFastSrc"));
        assertEquals(true, property(device, "network1FastSrc"));

        // anything but "on" turns Dante SRC off, "auto" included
        apply(device, "{\"src\": \"auto\"}");
        assertEquals(false, property(device, "network1FastSrc"));

        // without a Dante section (or with "dante": null) Dante SRC is left as it is
        apply(device, "{\"src\": \"on\"}");
        apply(device, "null");
        assertEquals(true, property(device, "network1FastSrc"));
    }

    private static void apply(VirtualDeviceFX device, String dante) throws Exception {
        JsonNode cfg = JSON.readTree("{"
                + "\"ears\": {\"main_port\": \"MADI4\", \"backup_port\": \"DANTE\"},"
                + "\"clock\": {\"reference\": \"internal\"},"
                + "\"sample_rate\": {\"ace_khz\": 48},"
                + "\"madi_ports\": [{\"src\": \"on\"}, {\"src\": \"AUTO\"}, {\"in_use\": false, \"src\": \"on\"}],"
                + "\"dante\": " + dante + "}");
        onFx(() -> {
            applyExtension(device).apply(device, cfg);
            return null;
        });
    }

    private static DeviceConfigApplyExtension applyExtension(VirtualDeviceFX device) {
        for (DeviceConfigApplyExtension extension : DirectOutDevices.start().getExtensions(DeviceConfigApplyExtension.class)) {
            if (device.getDeviceType().equals(extension.getDeviceType())) {
                return extension;
            }
        }
        throw new AssertionError("no apply extension for " + device.getDeviceType());
    }

    private static Object property(VirtualDeviceFX device, String key) throws Exception {
        return onFx(() -> device.getProperty(key).getValue());
    }
}
