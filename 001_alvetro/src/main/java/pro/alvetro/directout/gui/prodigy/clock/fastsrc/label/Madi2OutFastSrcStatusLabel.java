/*
 * Fast SRC status label for the MADI 2 output. It is enabled only while both madi2OutFastSrc and
 * madi2InFastSrc are true, and it shares madi2SrcBypass.
 */
package pro.alvetro.directout.gui.prodigy.clock.fastsrc.label;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2OutFastSrcStatusLabel extends FastSrcStatusLabel {
    protected static final String ENABLED_PROPERTY = "madi2OutFastSrc";
    protected static final String BYPASS_PROPERTY = "madi2SrcBypass";
    protected Madi2OutFastSrcStatusLabel(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,
                ENABLED_PROPERTY,
                Madi2InFastSrcStatusLabel.ENABLED_PROPERTY,
                BYPASS_PROPERTY);
    }
}
