/*
 * Frame-type drop-down that labels each entry with FrameType.getLegacyDescription and otherwise
 * behaves like its base class.
 */
package pro.alvetro.directout.gui.prodigy.formats.output;

import javafx.util.StringConverter;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMadiLegacyFrameTypeCmb extends ProdigyBasicMadiFrameTypeCmb {

    public ProdigyMadiLegacyFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int slotIndex) {
        super(virtualDeviceFX, slotIndex);
    }

    @Override
    protected StringConverter<ProdigyData.FrameType> getTheConverter() {
        return new StringConverter<ProdigyData.FrameType>() {
            @Override
            public String toString(ProdigyData.FrameType object) {
                // Only labels change here. Selection still works on the FrameType values, and
                // their codes are what gets written to the property.
                return object.getLegacyDescription();
            }

            @Override
            public ProdigyData.FrameType fromString(String string) {
                return null;
            }
        };
    }
}
