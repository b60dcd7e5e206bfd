/*
 * Output frame type combo for one MADI port that labels each FrameType with its legacy
 * description; setup is inherited unchanged, so unlike the standard combo it gets no small-font
 * style.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.format.output;

import javafx.util.StringConverter;

import pro.alvetro.directout.controller.json.ace.AceData.FrameType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMadiLegacyFrameTypeCmb extends AceBasicMadiFrameTypeCmb {
    public AceMadiLegacyFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        super(virtualDeviceFX, madiIdx);
    }

    @Override
    protected StringConverter<FrameType> getTheConverter() {
        return new StringConverter<FrameType>() {
            @Override
            public String toString(FrameType object) {
                // Only the display text differs; the values written to the facade are the same
                // FrameType constants.
                return object.getLegacyDescription();
            }

            @Override
            public FrameType fromString(String string) {
                return null;
            }
        };
    }
}
