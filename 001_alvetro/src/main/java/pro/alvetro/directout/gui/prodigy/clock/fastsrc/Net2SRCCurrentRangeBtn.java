/*
 * Current-range button for network 2, which passes CurrentRangeBtn the names of its multiplier,
 * SRC-enable and module properties.
 */
package pro.alvetro.directout.gui.prodigy.clock.fastsrc;

import pro.alvetro.directout.gui.prodigy.clock.CurrentRangeBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Net2SRCCurrentRangeBtn extends CurrentRangeBtn {
    /**
     * Public, so that Network2FastSrcStatusLabel can take the enable and module names from here.
     */
    public static final String MULTIPLIER_PROPERTY = "network2Mul";
    public static final String ENABLED_PROPERTY = "network2Src";
    public static final String MODULE_PROPERTY = "network2Module";

    public Net2SRCCurrentRangeBtn(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,
                MULTIPLIER_PROPERTY,
                ENABLED_PROPERTY,
                MODULE_PROPERTY);
    }
}
