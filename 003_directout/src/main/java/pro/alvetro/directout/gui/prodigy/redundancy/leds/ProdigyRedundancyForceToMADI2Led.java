/*
 * Toggles the "madiRedundancyForceSource" device property between FORCE_MADI_SECOND and FORCE_OFF,
 * and lights the LED only while it holds FORCE_MADI_SECOND. The MADI1 force LED reads the same
 * property name, so forcing one source replaces the other. linkToProperties must be called before
 * updateStatus, which reads the field it assigns.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.leds;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyRedundancyForceToMADI2Led extends DefaultOnOffLed {
    private PropertyFX madiRedundancyForceSource;

    public ProdigyRedundancyForceToMADI2Led(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 25.0, new DefaultControlParameter[0]);
        this.setShowText(true);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.madiRedundancyForceSource = virtualDeviceFX.getProperty("madiRedundancyForceSource");
        this.setOnMouseClicked(event -> {
            Integer value = (Integer)this.madiRedundancyForceSource.getValue();
            // Any value other than FORCE_MADI_SECOND, including FORCE_MADI_FIRST, leads to
            // FORCE_MADI_SECOND; the cast expects the property to hold an Integer.
            if (value.intValue() == ASMData.ForceMadiRedundancy.FORCE_MADI_SECOND.getCode()) {
                this.madiRedundancyForceSource.setValue(ASMData.ForceMadiRedundancy.FORCE_OFF.getCode());
            } else {
                this.madiRedundancyForceSource.setValue(ASMData.ForceMadiRedundancy.FORCE_MADI_SECOND.getCode());
            }

        });
    }

    public void updateStatus() {
        this.setSelected(this.madiRedundancyForceSource.getValue().equals(ASMData.ForceMadiRedundancy.FORCE_MADI_SECOND.getCode()));
    }
}
