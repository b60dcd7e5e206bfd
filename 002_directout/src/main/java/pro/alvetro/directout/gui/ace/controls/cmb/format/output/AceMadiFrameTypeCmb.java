/*
 * Concrete output frame type combo for one MADI port that shows each FrameType by its description
 * and adds a small-font style on top of the base setup.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.format.output;

import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData.FrameType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMadiFrameTypeCmb extends AceBasicMadiFrameTypeCmb {
    public AceMadiFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        super(virtualDeviceFX, madiIdx);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The base setup runs first, so the items and the converter exist before the extra style
        // class is added.
        super.setup(virtualDeviceFX);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.SMALL_FONT_COMBO_BOX);
    }

    @Override
    protected StringConverter<FrameType> getTheConverter() {
        return new StringConverter<FrameType>() {
            @Override
            public String toString(FrameType object) {
                // Only the display direction is implemented; fromString returns null because text
                // is never parsed back.
                return object.getDescription();
            }

            @Override
            public FrameType fromString(String string) {
                return null;
            }
        };
    }
}
