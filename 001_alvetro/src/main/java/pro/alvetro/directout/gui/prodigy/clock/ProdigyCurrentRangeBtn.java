/*
 * CurrentRangeBtn bound to the currentClockRange status property; with no SRC or module names
 * passed, the HD SRC binding is never made.
 */
package pro.alvetro.directout.gui.prodigy.clock;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyCurrentRangeBtn extends CurrentRangeBtn {

    private final static String MULTIPLIER_PROPERTY = "currentClockRange";

    public ProdigyCurrentRangeBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, MULTIPLIER_PROPERTY);
    }

}
