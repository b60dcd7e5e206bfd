/*
 * Displays the effective output clock as read-only text by combining two device values: the
 * reported base frequency from the status properties and the chosen output FS factor from the
 * settable properties. linkToProperties binds both fields and updateStatus reads them together, so
 * both must be set before any status update.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.output;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiOutputClockBtn extends DefaultReadOnlyButton {

    private PropertyFX madiOutputFrequency;
    private PropertyFX madiOutputFS;

    public MadiOutputClockBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.madiOutputFrequency = (PropertyFX) virtualDeviceFX.getStatusProperty("madiOutputFrequency");
        this.madiOutputFS = (PropertyFX) virtualDeviceFX.getProperty("madiOutputFS");
    }

    @Override
    public void updateStatus() {
        // Shown clock is the base frequency multiplied by the output FS factor
        switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())) {
            // At 1 FS no scaling is needed, so the OutputFrequency description is shown unchanged.
            case FS_1: {
                setText(MadiSRCData.OutputFrequency.getFromCode((Integer) madiOutputFrequency.getValue()).getDescription());
                break;
            }
            case FS_2: {
                // Double rate writes each base as a fixed string, e.g. BASE_44100 gives 44100 × 2
                // = 88200 Hz, shown as 88.2kHz. A frequency constant not listed here leaves the
                // previous text in place.
                switch (MadiSRCData.OutputFrequency.getFromCode((Integer) madiOutputFrequency.getValue())) {
                    case BASE_32000: {
                        setText("64kHz");
                        break;
                    }
                    case BASE_44100: {
                        setText("88.2kHz");
                        break;
                    }
                    case BASE_48000: {
                        setText("96kHz");
                        break;
                    }
                }
                break;
            }
            case FS_4: {
                // Quad rate works the same way, e.g. 48000 × 4 = 192000 Hz, shown as 192kHz. As at
                // 2 FS, unlisted constants leave the text unchanged.
                switch (MadiSRCData.OutputFrequency.getFromCode((Integer) madiOutputFrequency.getValue())) {
                    case BASE_32000: {
                        setText("128kHz");
                        break;
                    }
                    case BASE_44100: {
                        setText("176.4kHz");
                        break;
                    }
                    case BASE_48000: {
                        setText("192kHz");
                        break;
                    }
                }
                break;
            }

        }
    }
}
