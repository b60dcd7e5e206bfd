/*
 * Frame-type drop-down that labels each entry with FrameType.getDescription and adds a small-font
 * style on top of the base class's setup.
 */
package pro.alvetro.directout.gui.prodigy.formats.output;

import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMadiFrameTypeCmb extends ProdigyBasicMadiFrameTypeCmb {

    public ProdigyMadiFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int slotIndex) {
        super(virtualDeviceFX, slotIndex);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.SMALL_FONT_COMBO_BOX);
    }

    @Override
    protected StringConverter<ProdigyData.FrameType> getTheConverter() {
        return new StringConverter<ProdigyData.FrameType>() {
            @Override
            public String toString(ProdigyData.FrameType object) {
                return object.getDescription();
            }

            @Override
            public ProdigyData.FrameType fromString(String string) {
                return null;
            }
        };
    }

}
