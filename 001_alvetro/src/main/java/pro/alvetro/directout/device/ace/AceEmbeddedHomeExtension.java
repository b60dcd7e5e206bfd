/*
 * Decides whether an Ace device's home view opens as its own window or embedded, and builds the
 * embedded panel. resolveMode reads the operating mode from the device's AceFacade and maps
 * PRODIGY to WINDOW and PLAYBACK and PA_TUNING to EMBEDDED.
 */
package pro.alvetro.directout.device.ace;

import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.api.device.EmbeddedHomeExtension;
import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.device.ace.facade.AceFacade;
import pro.alvetro.directout.device.ace.gui.panel.AceCustomPanelExtension;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

@Extension
public class AceEmbeddedHomeExtension implements EmbeddedHomeExtension {

    @Override
    public String getDeviceType() {
        return AceDeviceExtension.DEVICE_TYPE;
    }

    @Override
    public String getName() {
        return AceDeviceExtension.DEVICE_NAME;
    }

    @Override
    public DeviceHomeMode resolveMode(VirtualDeviceFX virtualDeviceFX, DeviceHomeMode requestedMode) {
        AceFacade aceFacade = AceFacade.getInstance(virtualDeviceFX);
        AceData.Mode aceMode = aceFacade.getOperationalMode();

        // When the facade reports no mode, the caller's requested mode is returned unchanged.
        if (aceMode == null) {
            return requestedMode;
        }

        // The switch expression must cover every Mode constant, so a new constant fails
        // compilation until it is mapped here.
        return switch (aceMode) {
            case PRODIGY -> DeviceHomeMode.WINDOW;
            case PLAYBACK, PA_TUNING -> DeviceHomeMode.EMBEDDED;
        };
    }

    @Override
    public CustomPanelExtension createEmbeddedPanelExtension(VirtualDeviceFX virtualDeviceFX) {
        // A new panel extension is created on every call.
        return new AceCustomPanelExtension(virtualDeviceFX);
    }
}
