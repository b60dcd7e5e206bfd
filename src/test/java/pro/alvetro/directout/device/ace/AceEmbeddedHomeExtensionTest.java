/*
 * Creates one Ace and checks the mode that AceEmbeddedHomeExtension.resolveMode picks for it
 * offline and online. modeWith sets the state and both mode properties on the FX thread, then asks
 * for the mode twice with opposite requested home modes.
 */
package pro.alvetro.directout.device.ace;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.api.device.EmbeddedHomeExtension;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * An Ace opens its home in a window in Prodigy mode and embedded in Playback and PA Tuning mode.
 * Offline the requested "mode" property decides; online the mode the device reports ("_mode").
 */
class AceEmbeddedHomeExtensionTest {

    /**
     * These fields are shared by every test; each modeWith call sets all three inputs again, so no
     * test depends on another's leftovers.
     */
    private static AceEmbeddedHomeExtension extension;
    private static VirtualDeviceFX device;

    @BeforeAll
    static void aceDevice() throws Exception {
        List<EmbeddedHomeExtension> extensions = DirectOutDevices.start().getExtensions(EmbeddedHomeExtension.class, "directout-ace");
        // The Ace plugin must bring exactly one embedded home extension, which the cast below
        // expects.
        assertEquals(1, extensions.size());
        extension = (AceEmbeddedHomeExtension) extensions.get(0);
        device = DirectOutDevices.createVirtualDevice(DirectOutDevices.start().getDeviceGUIExtension("Ace"));
    }

    @Test
    void offlineTheRequestedModeDecides() {
        // Offline the reported mode is ignored: PRODIGY requested with PLAYBACK reported still
        // gives a window.
        assertEquals(DeviceHomeMode.WINDOW, modeWith(VirtualDevice.State.OFFLINE, AceData.Mode.PRODIGY, AceData.Mode.PLAYBACK));
        assertEquals(DeviceHomeMode.EMBEDDED, modeWith(VirtualDevice.State.OFFLINE, AceData.Mode.PLAYBACK, AceData.Mode.PRODIGY));
        assertEquals(DeviceHomeMode.EMBEDDED, modeWith(VirtualDevice.State.OFFLINE, AceData.Mode.PA_TUNING, AceData.Mode.PRODIGY));
    }

    @Test
    void onlineTheReportedModeDecides() {
        // Online the requested mode is ignored: PRODIGY requested with PA_TUNING reported gives
        // embedded.
        assertEquals(DeviceHomeMode.EMBEDDED, modeWith(VirtualDevice.State.ONLINE, AceData.Mode.PRODIGY, AceData.Mode.PA_TUNING));
        assertEquals(DeviceHomeMode.WINDOW, modeWith(VirtualDevice.State.ONLINE, AceData.Mode.PLAYBACK, AceData.Mode.PRODIGY));
    }

    private static DeviceHomeMode modeWith(VirtualDevice.State state, AceData.Mode requested, AceData.Mode reported) {
        // Setting the properties and resolving the mode both run on the FX thread, where the
        // device's FX properties are changed.
        return ThreadHelper.moveToFXThread(() -> {
            device.setState(state);
            device.setProperty("mode", requested.getPayload());
            device.setStatusProperty("_mode", reported.getPayload());
            DeviceHomeMode askedWindow = extension.resolveMode(device, DeviceHomeMode.WINDOW);
            // the mode the caller asks for does not change the answer
            assertEquals(askedWindow, extension.resolveMode(device, DeviceHomeMode.EMBEDDED));
            return askedWindow;
        });
    }
}
