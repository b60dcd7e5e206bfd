/*
 * Chooses how an Ace device's home view opens, based on the device's current operational mode.
 * PRODIGY opens in a window, while PLAYBACK and PA_TUNING open embedded. When no mode is known
 * yet, the caller's requested mode is kept. The embedded panel is an AceCustomPanelExtension built
 * with the extension's name and its image resource.
 */
package pro.alvetro.directout.device.ace;

import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.api.device.EmbeddedHomeExtension;
import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.panel.AceCustomPanelExtension;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceEmbeddedHomeExtension implements EmbeddedHomeExtension {

    public abstract String getDeviceType();

    public abstract String getName();

    public DeviceHomeMode resolveMode(VirtualDeviceFX virtualDeviceFX, DeviceHomeMode requestedMode) {
        AceFacade aceFacade = AceFacade.getInstance(virtualDeviceFX);

        AceData.Mode aceMode = aceFacade.getOperationalMode();

        if (aceMode == null) {
            return requestedMode;
        }

        // Only the three listed modes are mapped.
        return switch (aceMode) {
            case PRODIGY -> DeviceHomeMode.WINDOW;
            case PLAYBACK, PA_TUNING -> DeviceHomeMode.EMBEDDED;
        };
    }

    public CustomPanelExtension createEmbeddedPanelExtension(VirtualDeviceFX virtualDeviceFX) {
        return new AceCustomPanelExtension(virtualDeviceFX, getName(), getImageResource());
    }

    /**
     * Subclasses may override this to point the panel at a different icon resource.
     */
    protected String getImageResource() {
        return "images/ace_icon.png";
    }
}
