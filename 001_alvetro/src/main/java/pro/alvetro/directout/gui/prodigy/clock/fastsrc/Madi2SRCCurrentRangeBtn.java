/*
 * Current-range button for the second MADI port, which gives CurrentRangeBtn only the multiplier
 * property name madi2Mul.
 */
package pro.alvetro.directout.gui.prodigy.clock.fastsrc;

import pro.alvetro.directout.gui.prodigy.clock.CurrentRangeBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2SRCCurrentRangeBtn extends CurrentRangeBtn {
    private static final String MULTIPLIER_PROPERTY = "madi2Mul";

    public Madi2SRCCurrentRangeBtn(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, MULTIPLIER_PROPERTY);
    }
}
