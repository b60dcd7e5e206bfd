/*
 * A frame type combo for one MADI port that labels each frame type with its legacy description
 * instead of the standard one, and otherwise keeps the base class behaviour.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.cmb;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3MadiLegacyFrameTypeCmb extends BasicAndiamo3MadiFrameTypeCmb {

    public Andiamo3MadiLegacyFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        super(virtualDeviceFX, madiIdx);
    }

    @Override
    protected String getDescription(Andiamo3Data.FrameType frameType) {
        return frameType.getLegacyDescription();
    }
}
