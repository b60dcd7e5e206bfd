/*
 * Base for the MADI and network input trim selectors. It fixes the parent's third constructor
 * argument to false, so subclasses only supply the property name.
 */
package pro.alvetro.directout.gui.prodigy.selectors.gain.input;

import pro.alvetro.directout.gui.prodigy.selectors.gain.ProdigyTrimVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyINTrimSelector extends ProdigyTrimVisibleSelector {
    public ProdigyINTrimSelector(VirtualDeviceFX virtualDeviceFX, String trimPropertyName) {
        super(virtualDeviceFX, trimPropertyName, false);
    }
}
