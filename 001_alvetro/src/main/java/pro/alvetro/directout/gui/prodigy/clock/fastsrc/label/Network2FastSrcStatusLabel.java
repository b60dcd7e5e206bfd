/*
 * Fast SRC status label for network 2. It also shows off while network2Src is on and the
 * network2Module slot supports SRC, and it takes both of those names from Net2SRCCurrentRangeBtn.
 */
package pro.alvetro.directout.gui.prodigy.clock.fastsrc.label;

import pro.alvetro.directout.gui.prodigy.clock.fastsrc.Net2SRCCurrentRangeBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Network2FastSrcStatusLabel extends FastSrcStatusLabel {
    protected static final String ENABLED_PROPERTY = "network2FastSrc";
    protected static final String BYPASS_PROPERTY = "network2SrcBypass";
    protected Network2FastSrcStatusLabel(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,
                ENABLED_PROPERTY,
                BYPASS_PROPERTY,
                Net2SRCCurrentRangeBtn.ENABLED_PROPERTY,
                Net2SRCCurrentRangeBtn.MODULE_PROPERTY);
    }
}
