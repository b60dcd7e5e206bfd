/*
 * Shows the output sample rate on a rack LED by combining the reported output base frequency with
 * the output FS setting. linkToProperties binds madiOutputFS from the settable properties and
 * madiOutputFrequency from the status properties. updateStatus first picks the 44.1k or 48k family
 * from the frequency, then lets the FS factor choose label and colour: green for 1 FS, yellow for
 * 2 FS, white for 4 FS.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.rack;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RackMadiOutputFrequencyLed extends DefaultRectangularLed {

    private PropertyFX madiOutputFS;
    private PropertyFX madiOutputFrequency;

    public RackMadiOutputFrequencyLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 85, "", new DefaultControlParameter[0]);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        setFont(FontManager.getFont("Arial Bold",17d));
        this.madiOutputFS = (PropertyFX) virtualDeviceFX.getProperty("madiOutputFS");
        this.madiOutputFrequency = (PropertyFX) virtualDeviceFX.getStatusProperty("madiOutputFrequency");
    }

    @Override
    public void updateStatus() {
        // Tests against the code of InputFrequency.INPUT_FREQUENCY_44k1 with equals. Every other
        // value, including one that is not an equal Integer, is drawn in the 48k family.
        if (madiOutputFrequency.getValue().equals(MadiSRCData.InputFrequency.INPUT_FREQUENCY_44k1.getCode())) {
            switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())) {
                case FS_1: {
                    setGreen();
                    setText("44.1kHz");
                    break;
                }
                case FS_2: {
                    setYellow();
                    setText("88.2kHz");
                    break;
                }
                case FS_4: {
                    setWhite();
                    setText("176.4kHz");
                    break;
                }
            }
        } else {
            // Example: a frequency not equal to the 44.1k code with FS_2 gives 48000 × 2 = 96000
            // Hz, shown in yellow as 96kHz.
            switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())) {
                case FS_1: {
                    setGreen();
                    setText("48kHz");
                    break;
                }
                case FS_2: {
                    setYellow();
                    setText("96kHz");
                    break;
                }
                case FS_4: {
                    setWhite();
                    setText("192kHz");
                    break;
                }
            }
        }
    }
}
