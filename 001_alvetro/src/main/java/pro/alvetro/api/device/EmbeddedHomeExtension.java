/*
 * Plugin contract for showing a virtual device embedded in the home view: an implementation
 * matches devices by type, picks a display mode and builds the panel that gets embedded.
 */
package pro.alvetro.api.device;

import java.util.Objects;

import org.pf4j.ExtensionPoint;

import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public interface EmbeddedHomeExtension extends ExtensionPoint {
    String getDeviceType();

    String getName();

    DeviceHomeMode resolveMode(VirtualDeviceFX virtualDevice, DeviceHomeMode requestedMode);

    CustomPanelExtension createEmbeddedPanelExtension(VirtualDeviceFX virtualDevice);

    /**
     * Compares device types with Objects.equals, so two null types also count as a match.
     */
    default boolean supports(VirtualDeviceFX virtualDeviceFX) {
        return Objects.equals(getDeviceType(), virtualDeviceFX.getDeviceType());
    }

    default DeviceHomeMode getDefaultMode(VirtualDeviceFX virtualDeviceFX) {
        // Gives WINDOW for every device unless an implementation overrides it.
        return DeviceHomeMode.WINDOW;
    }
}
