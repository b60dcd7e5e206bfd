/*
 * Gain settings for an automix bias control: a logarithmic scale labelled with the shared bias
 * meter labels, 0.1 steps, a one-decimal cursor readout and a negative-infinity mark.
 */
package pro.alvetro.directout.device.prodigyMP.configuration;

import java.text.DecimalFormat;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class ProdigyAutomixBiasGainConfiguration extends GainConfiguration {

    public ProdigyAutomixBiasGainConfiguration() {
        super();
        setGainLabels(ProdigyAutomixConfigurations.METER_LABELS_BIAS);
        setGainScaleMode(ScaleMode.LOGARITHMIC);
        setGainStep(0.1);

        DecimalFormat cursorFormatter = createCursorFormatter();
        cursorFormatter.setMinimumFractionDigits(1);
        cursorFormatter.setMaximumFractionDigits(1);
        setCursorFormatter(cursorFormatter);

        setShowNegativeInfinity(true);
        // -104.0 equals the first and lowest entry of METER_LABELS_BIAS.
        setDefaultValue(-104.0);
    }
}
