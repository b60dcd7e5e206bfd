/*
 * Lights while "madiRedundancyMode" equals PRIORITY_XOR and writes that code on click. It shares
 * the property with the MADI1 and MADI2 priority LEDs, so the three act as one choice.
 * linkToProperties must run before updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.leds;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyRedundancyNoPriorityLed extends DefaultOnOffLed {
    private PropertyFX madiRedundancyMode;

    public ProdigyRedundancyNoPriorityLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 25.0, new DefaultControlParameter[0]);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        this.setOnMouseClicked(event -> {
            // Not a toggle: clicking while already selected writes the same code again.
            this.madiRedundancyMode.setValue(ASMData.MadiRedundancy.PRIORITY_XOR.getCode());
        });
    }

    public void updateStatus() {
        this.setSelected(this.madiRedundancyMode.getValue().equals(ASMData.MadiRedundancy.PRIORITY_XOR.getCode()));
    }
}
