/*
 * Provides the embedded home for this device type. It defaults to EMBEDDED mode, keeps any
 * requested mode unchanged and builds a SmaartCustomPanelExtension for the device as the embedded
 * panel. Both the device type and the name are SMAART_DEVICE_TYPE.
 */
package pro.alvetro.rationalacoustics.device.smaart;

import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.api.device.EmbeddedHomeExtension;
import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.panel.SmaartCustomPanelExtension;

@Extension
public class SmaartEmbeddedHomeExtension implements EmbeddedHomeExtension {
    @Override
    public String getDeviceType() {
        return SmaartConstants.SMAART_DEVICE_TYPE;
    }

    @Override
    public String getName() {
        return SmaartConstants.SMAART_DEVICE_TYPE;
    }

    @Override
    public DeviceHomeMode getDefaultMode(VirtualDeviceFX virtualDeviceFX) {
        return DeviceHomeMode.EMBEDDED;
    }

    @Override
    public DeviceHomeMode resolveMode(VirtualDeviceFX virtualDeviceFX, DeviceHomeMode requestedMode) {
        // The requested mode is never overridden; the caller's value is returned as it is.
        return requestedMode;
    }

    @Override
    public CustomPanelExtension createEmbeddedPanelExtension(VirtualDeviceFX virtualDeviceFX) {
        return new SmaartCustomPanelExtension(virtualDeviceFX);
    }
}
