/*
 * Trim selector bound to the network1INTrim device property, going through the input trim base
 * class.
 */
package pro.alvetro.directout.gui.prodigy.selectors.gain.input;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Network1INTrimSelector extends ProdigyINTrimSelector {

    public Network1INTrimSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "network1INTrim");
    }
}
