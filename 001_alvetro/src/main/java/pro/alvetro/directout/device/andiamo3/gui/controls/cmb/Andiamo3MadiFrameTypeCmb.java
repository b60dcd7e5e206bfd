/*
 * A frame type combo for one MADI port that labels each frame type with its standard description
 * and adds the small-font combo box style. Everything else comes from
 * BasicAndiamo3MadiFrameTypeCmb.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.cmb;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3MadiFrameTypeCmb extends BasicAndiamo3MadiFrameTypeCmb {
    public Andiamo3MadiFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        super(virtualDeviceFX, madiIdx);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The base setup runs first, and the small-font style class is then added on top of it.
        super.setup(virtualDeviceFX);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.SMALL_FONT_COMBO_BOX);
    }

    @Override
    protected String getDescription(Andiamo3Data.FrameType frameType) {
        return frameType.getDescription();
    }
}
