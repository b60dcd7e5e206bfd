/*
 * Gain setup for the automix bias control: it reuses the shared bias labels, uses a logarithmic
 * scale moved in 0.1 steps, shows one decimal on the cursor and defaults to the lowest label.
 */
package pro.alvetro.directout.configuration.prodigy;

import java.text.DecimalFormat;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class ProdigyAutomixBiasGainConfiguration extends GainConfiguration {
    public static final double AUTOMIX_MIN_BIAS = -104.0;
    public ProdigyAutomixBiasGainConfiguration() {
        super();
        setGainLabels(ProdigyAutomixConfigurations.METER_LABELS_BIAS);
        setGainScaleMode(ScaleMode.LOGARITHMIC);
        setGainStep(0.1);

        // Both digit limits set to one, so -12 shows as -12.0 and -12.34 as -12.3.
        DecimalFormat cursorFormatter = this.createCursorFormatter();
        cursorFormatter.setMinimumFractionDigits(1);
        cursorFormatter.setMaximumFractionDigits(1);
        setCursorFormatter(cursorFormatter);
        setShowNegativeInfinity(true);

        setDefaultValue(AUTOMIX_MIN_BIAS);
    }
}
