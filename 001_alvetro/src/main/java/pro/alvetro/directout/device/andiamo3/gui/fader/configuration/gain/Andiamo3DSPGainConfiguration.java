/*
 * Configures the gain fader for this device's DSP channels with fifteen ascending scale labels
 * from -144 to 18, a logarithmic scale, a 0.1 step and a cursor readout fixed at one decimal.
 */
package pro.alvetro.directout.device.andiamo3.gui.fader.configuration.gain;

import java.text.DecimalFormat;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class Andiamo3DSPGainConfiguration extends GainConfiguration {
    public Andiamo3DSPGainConfiguration() {
        setGainLabels(new Double[] {
                -144.0,
                -120.0,
                -90.0,
                -72.0,
                -60.0,
                -48.0,
                -36.0,
                -24.0,
                -18.0,
                -12.0,
                -6.0,
                0.0,
                6.0,
                12.0,
                18.0
        });
        setGainScaleMode(ScaleMode.LOGARITHMIC);
        setGainStep(0.1);

        DecimalFormat cursorFormatter = createCursorFormatter();
        // Setting the minimum and maximum fraction digits to the same value makes every readout
        // show exactly one decimal, matching the 0.1 step, so 0 prints as 0.0 and 12 as 12.0.
        cursorFormatter.setMinimumFractionDigits(1);
        cursorFormatter.setMaximumFractionDigits(1);

        setCursorFormatter(cursorFormatter);
    }
}
