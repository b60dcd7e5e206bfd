/*
 * Drives the on/off LED for MADI redundancy from the device property "madiRedundancyMode". The LED
 * is lit for any mode other than PRIORITY_OFF, and a click switches between off and the XOR mode.
 * linkToProperties must run before updateStatus, because it is the only place the property field
 * is assigned and updateStatus dereferences it.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.leds;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyRedundancyEnabledLed extends DefaultOnOffLed {
    private PropertyFX madiRedundancyMode;

    public ProdigyRedundancyEnabledLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 35.0, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        this.setShowText(true);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
        // From off, the switch to PRIORITY_XOR is passed to the warning dialog as a callback
        // instead of being written directly. From any other mode, such as PRIORITY_MADI_FIRST, the
        // click writes PRIORITY_OFF at once; the cast expects the property to hold an Integer.
        this.setOnMouseClicked(event -> {
            Integer value = (Integer)this.madiRedundancyMode.getValue();
            if (value.intValue() == ASMData.MadiRedundancy.PRIORITY_OFF.getCode()) {
                GUICommandInvoker.showWarning(this.getScene().getWindow(), "Warning!", "Enabling MADI redundancy will deactivate MADI from EARS.\nDo you want to proceed?", () -> {
                    this.madiRedundancyMode.setValue(ASMData.MadiRedundancy.PRIORITY_XOR.getCode());
                });
            } else {
                this.madiRedundancyMode.setValue(ASMData.MadiRedundancy.PRIORITY_OFF.getCode());
                // Turning redundancy off also writes 0 to both "earsPriority1" and "earsPriority2"
                // on the same device.
                this.resetMadiEARSPriority(virtualDeviceFX);
            }

        });
    }

    public void updateStatus() {
        this.setSelected(!this.madiRedundancyMode.getValue().equals(ASMData.MadiRedundancy.PRIORITY_OFF.getCode()));
    }

    protected void resetMadiEARSPriority(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX earsPriority1 = virtualDeviceFX.getProperty("earsPriority1");
        earsPriority1.setValue(0);
        PropertyFX earsPriority2 = virtualDeviceFX.getProperty("earsPriority2");
        earsPriority2.setValue(0);
    }
}
