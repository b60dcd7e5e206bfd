package pro.alvetro.directout.gui.prodigy.selectors.gain;

import pro.alvetro.components.presentation.util.selectors.gain.TrimVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Gain/trim selector of a Prodigy port group; trimPropertyName names the device's trim property.
 */
public class ProdigyTrimVisibleSelector extends TrimVisibleSelector {

    public ProdigyTrimVisibleSelector(VirtualDeviceFX virtualDeviceFX, String trimPropertyName, boolean gainVisible) {
        super(virtualDeviceFX, trimPropertyName, gainVisible);
    }

    public ProdigyTrimVisibleSelector(VirtualDeviceFX virtualDeviceFX, String trimPropertyName) {
        super(virtualDeviceFX, trimPropertyName);
    }
}
