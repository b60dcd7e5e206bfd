/*
 * Fast SRC status label for network 1. It also shows off while network1Src is on and the
 * network1Module slot supports SRC, and it takes both of those names from Net1SRCCurrentRangeBtn.
 */
package pro.alvetro.directout.gui.prodigy.clock.fastsrc.label;

import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Net1SRCCurrentRangeBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Network1FastSrcStatusLabel extends FastSrcStatusLabel {
    protected static final String ENABLED_PROPERTY = "network1FastSrc";
    protected static final String BYPASS_PROPERTY = "network1SrcBypass";
    protected Network1FastSrcStatusLabel(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,
                ENABLED_PROPERTY,
                BYPASS_PROPERTY,
                Net1SRCCurrentRangeBtn.ENABLED_PROPERTY,
                Net1SRCCurrentRangeBtn.MODULE_PROPERTY);
    }
}
