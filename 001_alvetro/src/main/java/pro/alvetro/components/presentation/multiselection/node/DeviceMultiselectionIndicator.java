/*
 * Indicator tied to one device's multiselection: a click clears that device's selection in the
 * input or output service, as chosen by the indicator's type.
 */
package pro.alvetro.components.presentation.multiselection.node;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DeviceMultiselectionIndicator extends MultiselectionIndicator {

    private final VirtualDeviceFX virtualDeviceFX;

    public DeviceMultiselectionIndicator(DeviceHome deviceHome, MultiselectionType type) {
        super(type);
        // Only the device model is kept, so later clicks act on this device regardless of what
        // happens to the DeviceHome afterwards.
        this.virtualDeviceFX = deviceHome.getVirtualDeviceFX();
    }

    @Override
    public void onMouseClicked() {
        // Picks the service from the type directly; a type other than INPUT or OUTPUT matches no
        // case, and the click clears nothing.
        switch (getMultiselectionType()) {
            case INPUT:
                MultiselectionService.getInputMultiselectionService().clearDeviceMultiselection(virtualDeviceFX);
                break;
            case OUTPUT:
                MultiselectionService.getOutputMultiselectionService().clearDeviceMultiselection(virtualDeviceFX);

                break;
        }
    }


}
