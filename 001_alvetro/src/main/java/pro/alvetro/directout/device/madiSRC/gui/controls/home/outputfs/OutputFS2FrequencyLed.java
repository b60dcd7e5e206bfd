/*
 * Yellow rectangular LED that is shown only while the output rate is FS_2 and is labelled with the
 * doubled output frequency. The base frequency comes from the madiOutputFrequency status property
 * and the FS from madiOutputFS. Both are bound in linkToProperties, which must run before
 * updateStatus.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.outputfs;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class OutputFS2FrequencyLed extends DefaultRectangularLed {
    private PropertyFX madiOutputFrequency;
    private PropertyFX madiOutputFS;

    public OutputFS2FrequencyLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madiOutputFrequency = virtualDeviceFX.getStatusProperty("madiOutputFrequency");
        madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");
        setYellow();
    }

    @Override
    public void updateStatus() {
        if (madiOutputFS.getValue().equals(MadiSRCData.Rate.FS_2.getCode())) {
            setVisible(true);
            // Each base rate is shown at twice its value: 32000 gives 64kHz, 44100 gives 88.2kHz
            // and 48000 gives 96kHz. Any other frequency keeps the previous text.
            switch (MadiSRCData.OutputFrequency.getFromCode((Integer) madiOutputFrequency.getValue())) {
                case BASE_32000:
                    setText("64kHz");
                    break;
                case BASE_44100:
                    setText("88.2kHz");
                    break;
                case BASE_48000:
                    setText("96kHz");
                    break;
            }
        } else {
            setVisible(false);
        }
    }
}
