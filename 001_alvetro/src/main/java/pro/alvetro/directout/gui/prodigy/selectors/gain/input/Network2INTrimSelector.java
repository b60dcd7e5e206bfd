/*
 * Trim selector bound to the network2INTrim device property, going through the input trim base
 * class.
 */
package pro.alvetro.directout.gui.prodigy.selectors.gain.input;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Network2INTrimSelector extends ProdigyINTrimSelector {

    public Network2INTrimSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "network2INTrim");
    }
}
