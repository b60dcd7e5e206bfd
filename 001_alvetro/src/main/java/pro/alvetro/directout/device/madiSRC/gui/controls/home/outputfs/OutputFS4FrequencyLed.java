/*
 * White rectangular LED that is shown only while the output rate is FS_4 and is labelled with the
 * quadrupled output frequency. The base frequency comes from the madiOutputFrequency status
 * property and the FS from madiOutputFS. Both are bound in linkToProperties, which must run before
 * updateStatus.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.outputfs;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class OutputFS4FrequencyLed extends DefaultRectangularLed {
    private PropertyFX madiOutputFrequency;
    private PropertyFX madiOutputFS;

    public OutputFS4FrequencyLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madiOutputFrequency = virtualDeviceFX.getStatusProperty("madiOutputFrequency");
        madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");
        setWhite();
    }

    @Override
    public void updateStatus() {
        if (madiOutputFS.getValue().equals(MadiSRCData.Rate.FS_4.getCode())) {
            setVisible(true);
            // Each base rate is shown at four times its value: 32000 gives 128kHz, 44100 gives
            // 176.4kHz and 48000 gives 192kHz. Any other frequency keeps the previous text.
            switch (MadiSRCData.OutputFrequency.getFromCode((Integer) madiOutputFrequency.getValue())) {
                case BASE_32000:
                    setText("128kHz");
                    break;
                case BASE_44100:
                    setText("176.4kHz");
                    break;
                case BASE_48000:
                    setText("192kHz");
                    break;
            }
        } else {
            setVisible(false);
        }
    }
}
