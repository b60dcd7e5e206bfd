/*
 * Fast SRC status label for the MADI 1 output. It counts as enabled only while both
 * madi1OutFastSrc and the input's madi1InFastSrc are true, and it shares madi1SrcBypass.
 */
package pro.alvetro.directout.gui.prodigy.clock.fastsrc.label;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1OutFastSrcStatusLabel extends FastSrcStatusLabel {
    protected static final String ENABLED_PROPERTY = "madi1OutFastSrc";
    protected static final String BYPASS_PROPERTY = "madi1SrcBypass";

    protected Madi1OutFastSrcStatusLabel(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,
                ENABLED_PROPERTY,
                Madi1InFastSrcStatusLabel.ENABLED_PROPERTY,
                BYPASS_PROPERTY);
    }
}
