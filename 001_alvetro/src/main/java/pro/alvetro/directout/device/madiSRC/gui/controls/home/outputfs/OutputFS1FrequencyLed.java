/*
 * Green rectangular LED that shows the output frequency only while the output rate is FS_1. The
 * frequency comes from getStatusProperty and the FS from getProperty, both bound in
 * linkToProperties. updateStatus hides the LED for any other FS; otherwise it sets the text from
 * the OutputFrequency description for the frequency code.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.outputfs;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class OutputFS1FrequencyLed extends DefaultRectangularLed {
    private PropertyFX madiOutputFrequency;
    private PropertyFX madiOutputFS;

    public OutputFS1FrequencyLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madiOutputFrequency = virtualDeviceFX.getStatusProperty("madiOutputFrequency");
        madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");
        setGreen();
    }

    @Override
    public void updateStatus() {
        if (madiOutputFS.getValue().equals(MadiSRCData.Rate.FS_1.getCode())) {
            setVisible(true);
            // At FS_1 no scaling is applied, so the description of the base frequency is shown as
            // it is.
            setText(MadiSRCData.OutputFrequency.getFromCode((Integer) madiOutputFrequency.getValue()).getDescription());
        } else {
            setVisible(false);
        }
    }
}
