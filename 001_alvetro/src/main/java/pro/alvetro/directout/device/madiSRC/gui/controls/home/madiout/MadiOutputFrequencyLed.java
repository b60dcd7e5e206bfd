/*
 * Shows the MADI output frequency, taking the base from the madiOutputFrequency status property
 * and scaling it by the madiOutputFS setting. It has no lock check and stays visible. FS_1 shows
 * the base description in green, FS_2 double the base in yellow and FS_4 four times the base in
 * white. linkToProperties must run first.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.madiout;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiOutputFrequencyLed extends DefaultRectangularLed {


    private PropertyFX madiOutputFrequency;
    private PropertyFX madiOutputFS;

    public MadiOutputFrequencyLed(VirtualDeviceFX vd) {
        super(vd);
    }


    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        madiOutputFrequency=virtualDevice.getStatusProperty("madiOutputFrequency");
        madiOutputFS=virtualDevice.getProperty("madiOutputFS");
    }
    @Override
    public void updateStatus() {
            // Both values are cast to Integer before the lookup, so a property holding another
            // type throws here.
            switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())) {
                case FS_1:
                    setGreen();
                    setText(MadiSRCData.OutputFrequency.getFromCode((Integer)madiOutputFrequency.getValue()).getDescription());
                    break;
                case FS_2:
                    setYellow();
                    switch (MadiSRCData.OutputFrequency.getFromCode((Integer)madiOutputFrequency.getValue())) {
                        case BASE_32000:setText("64kHz"); break;
                        case BASE_44100:setText("88.2kHz"); break;
                        case BASE_48000:setText("96kHz"); break;
                    }
                    break;
                case FS_4:
                    setWhite();
                    switch (MadiSRCData.OutputFrequency.getFromCode((Integer)madiOutputFrequency.getValue())) {
                        // For example, BASE_32000 at FS_4 is 32 kHz × 4 = 128kHz. A base missing
                        // from these three cases keeps the last text, but the colour has already
                        // been set to white.
                        case BASE_32000:setText("128kHz"); break;
                        case BASE_44100:setText("176.4kHz"); break;
                        case BASE_48000:setText("192kHz"); break;
                    }
                    break;
        }


    }

}
