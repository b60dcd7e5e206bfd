/*
 * Current-range button for the first MADI port, which gives CurrentRangeBtn only the multiplier
 * property name madi1Mul.
 */
package pro.alvetro.directout.gui.prodigy.clock.fastsrc;

import pro.alvetro.directout.gui.prodigy.clock.CurrentRangeBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1SRCCurrentRangeBtn extends CurrentRangeBtn {
    private static final String MULTIPLIER_PROPERTY = "madi1Mul";

    public Madi1SRCCurrentRangeBtn(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, MULTIPLIER_PROPERTY);
    }
}
