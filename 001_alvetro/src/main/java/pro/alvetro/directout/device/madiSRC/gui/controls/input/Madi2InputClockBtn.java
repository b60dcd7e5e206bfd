/*
 * Shows the actual MADI2 input sample rate by combining two properties: the base frequency the
 * device reports and the FS multiplier setting. updateStatus first picks the multiplier, then maps
 * the base to a label, so both must be linked before it runs.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.input;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Класс кнопки индикатора скорости MADI2.
 */
public class Madi2InputClockBtn extends DefaultReadOnlyButton {

    private PropertyFX madi2InputFrequency;

    /**
     * The same setting key that MadiInputRangeCmb edits, read through getProperty rather than as a
     * status value.
     */
    private PropertyFX madiInputFS;

    public Madi2InputClockBtn(VirtualDeviceFX device) {
        super(device);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX device) {
        madi2InputFrequency = device.getStatusProperty("madi2InputFrequency");
        madiInputFS = device.getProperty("madiInputFS");
    }

    @Override
    public void updateStatus() {
        // FS_1 shows the base frequency unchanged, while FS_2 and FS_4 double or quadruple it; for
        // example, base 32000 with FS_4 gives 128kHz. A base code outside the three listed cases
        // leaves the previous text in place.
        switch (MadiSRCData.Rate.getFromCode((int)madiInputFS.getValue())){
            case FS_1:
                setText(MadiSRCData.OutputFrequency.getFromCode((int)madi2InputFrequency.getValue()).getDescription());
                break;
            case FS_2:
                switch (MadiSRCData.OutputFrequency.getFromCode((int)madi2InputFrequency.getValue())){
                    case BASE_48000: setText("96kHz"); break;
                    case BASE_44100: setText("88.2kHz"); break;
                    case BASE_32000: setText("64kHz"); break;
                }
                break;
            case FS_4:
                switch (MadiSRCData.OutputFrequency.getFromCode((int)madi2InputFrequency.getValue())){
                    case BASE_48000: setText("192kHz"); break;
                    case BASE_44100: setText("176.4kHz"); break;
                    case BASE_32000: setText("128kHz"); break;
                }
                break;
        }
    }

}
