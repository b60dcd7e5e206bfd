/*
 * Current-range button for network 1, which passes CurrentRangeBtn the names of its multiplier,
 * SRC-enable and module properties.
 */
package pro.alvetro.directout.gui.prodigy.clock.fastsrc;

import pro.alvetro.directout.gui.prodigy.clock.CurrentRangeBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Net1SRCCurrentRangeBtn extends CurrentRangeBtn {
    /**
     * Public, so that Network1FastSrcStatusLabel reuses the same enable and module property names.
     */
    public static final String MULTIPLIER_PROPERTY = "network1Mul";
    public static final String ENABLED_PROPERTY = "network1Src";
    public static final String MODULE_PROPERTY = "network1Module";

    public Net1SRCCurrentRangeBtn(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,
                MULTIPLIER_PROPERTY,
                ENABLED_PROPERTY,
                MODULE_PROPERTY);
    }
}
