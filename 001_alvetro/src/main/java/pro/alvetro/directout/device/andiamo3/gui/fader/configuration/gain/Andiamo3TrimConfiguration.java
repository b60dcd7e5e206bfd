/*
 * Configures the trim fader with nine labels spaced 6 apart and symmetric around 0, from -24 to
 * 24, on a linear scale with a 0.1 step and a one-decimal cursor.
 */
package pro.alvetro.directout.device.andiamo3.gui.fader.configuration.gain;

import java.text.DecimalFormat;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class Andiamo3TrimConfiguration extends GainConfiguration {
    public Andiamo3TrimConfiguration() {
        setGainLabels(new Double[] {
                -24.0,
                -18.0,
                -12.0,
                -6.0,
                0.0,
                6.0,
                12.0,
                18.0,
                24.0
        });
        setGainScaleMode(ScaleMode.LINEAR);
        // The two logarithmic gain configurations keep the inherited setting; only this one turns
        // negative infinity display off.
        setShowNegativeInfinity(false);
        setGainStep(0.1);

        DecimalFormat cursorFormatter = createCursorFormatter();
        cursorFormatter.setMinimumFractionDigits(1);
        cursorFormatter.setMaximumFractionDigits(1);

        setCursorFormatter(cursorFormatter);
    }
}
