/*
 * Read-only button that shows the effective sample rate. The family comes from sampleRate, and
 * clockRange multiplies it by 1, 2 or 4.
 */
package pro.alvetro.directout.gui.andiamo.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SampleRateBtn extends DefaultReadOnlyButton {

    private PropertyFX sampleRateProperty;
    private PropertyFX clockRangeProperty;


    public SampleRateBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        setPrefWidth(80);
    }

    /**
     * Must run before updateStatus, which reads both properties.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        sampleRateProperty = (PropertyFX) virtualDeviceFX.getProperty("sampleRate");
        clockRangeProperty = (PropertyFX) virtualDeviceFX.getProperty("clockRange");
    }

    @Override
    public void updateStatus() {

        Integer sampleRateValue = (Integer) sampleRateProperty.getValue();
        Integer clockRangeValue = (Integer) clockRangeProperty.getValue();

        // sampleRate picks the family (0 for no signal, 1 for 44.1 kHz, 2 for 48 kHz), and
        // clockRange 0, 1 or 2 picks the multiple. For example, sampleRate 2 with clockRange 1
        // shows "96kHz". Codes outside these ranges leave the text unchanged, and null values
        // throw on unboxing.
        switch (sampleRateValue) {
            case 0: // NO SIGNAL
                setText("--");
                break;
            case 1: // 44.1 settings
                switch (clockRangeValue) {
                    case 0:
                        setText("44.1kHz");
                        break;
                    case 1:
                        setText("88.2kHz");
                        break;
                    case 2:
                        setText("176.4kHz");
                        break;
                }
                break;
            case 2: // 48
                switch (clockRangeValue) {
                    case 0:
                        setText("48kHz");
                        break;
                    case 1:
                        setText("96kHz");
                        break;
                    case 2:
                        setText("192kHz");
                        break;
                }
                break;
        }
    }
}
