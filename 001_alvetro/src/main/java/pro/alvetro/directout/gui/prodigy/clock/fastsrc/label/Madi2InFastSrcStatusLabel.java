/*
 * Fast SRC status label for the MADI 2 input, enabled by madi2InFastSrc and bypassed by
 * madi2SrcBypass.
 */
package pro.alvetro.directout.gui.prodigy.clock.fastsrc.label;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2InFastSrcStatusLabel extends FastSrcStatusLabel {
    /**
     * Protected, so the MADI 2 output label can reuse it as its second enable.
     */
    protected static final String ENABLED_PROPERTY = "madi2InFastSrc";
    protected static final String BYPASS_PROPERTY = "madi2SrcBypass";
    protected Madi2InFastSrcStatusLabel(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,
                ENABLED_PROPERTY,
                BYPASS_PROPERTY);
    }
}
