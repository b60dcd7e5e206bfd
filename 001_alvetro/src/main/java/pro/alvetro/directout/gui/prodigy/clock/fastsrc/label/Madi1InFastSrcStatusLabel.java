/*
 * Fast SRC status label for the MADI 1 input, enabled by madi1InFastSrc and bypassed by
 * madi1SrcBypass.
 */
package pro.alvetro.directout.gui.prodigy.clock.fastsrc.label;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1InFastSrcStatusLabel extends FastSrcStatusLabel {
    /**
     * Protected, so the MADI 1 output label can reuse it as its second enable.
     */
    protected static final String ENABLED_PROPERTY = "madi1InFastSrc";
    protected static final String BYPASS_PROPERTY = "madi1SrcBypass";

    protected Madi1InFastSrcStatusLabel(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,
                ENABLED_PROPERTY,
                BYPASS_PROPERTY);
    }
}
