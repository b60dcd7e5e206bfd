/*
 * Shows the device's reported output base frequency as read-only button text. linkToProperties
 * takes madiOutputFrequency from the status properties rather than the settable ones, and
 * updateStatus turns its integer code into the OutputFrequency description. The field is set only
 * in linkToProperties, so that call must come first.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.output;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiOutputClockBaseBtn extends DefaultReadOnlyButton {

    private PropertyFX madiOutputFrequency;

    public MadiOutputClockBaseBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.madiOutputFrequency = (PropertyFX) virtualDeviceFX.getStatusProperty("madiOutputFrequency");
    }

    @Override
    public void updateStatus() {
        setText(MadiSRCData.OutputFrequency.getFromCode((Integer) madiOutputFrequency.getValue()).getDescription());
    }
}
