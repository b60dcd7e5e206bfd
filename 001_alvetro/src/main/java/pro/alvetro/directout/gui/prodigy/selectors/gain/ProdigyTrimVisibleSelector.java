package pro.alvetro.directout.gui.prodigy.selectors.gain;

import pro.alvetro.components.presentation.util.selectors.gain.TrimVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Gain/trim selector of a Prodigy port group; trimPropertyName names the device's trim property.
 */
public class ProdigyTrimVisibleSelector extends TrimVisibleSelector {

    public ProdigyTrimVisibleSelector(VirtualDeviceFX virtualDeviceFX, String trimPropertyName, boolean gainVisible) {
        super(virtualDeviceFX, trimPropertyName, gainVisible);
        init();
    }

    public ProdigyTrimVisibleSelector(VirtualDeviceFX virtualDeviceFX, String trimPropertyName) {
        super(virtualDeviceFX, trimPropertyName);
        init();
    }

    /**
     * Unmanaged at a fixed place beside the phase selector, as the Prodigy phase and labels
     * selectors are, so it stays in the tab's header row instead of being centred over the faders.
     */
    private void init() {
        setManaged(false);
        setLayoutX(1103);
        setLayoutY(68);
    }
}
