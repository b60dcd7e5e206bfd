/*
 * Meter configuration that keeps the superclass defaults but labels eight levels: -72 to -12 in
 * steps of 12, then -6 and 0.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.configuration;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

public class MicroCompactFaderMeterConfiguration extends MeterConfiguration {

    public MicroCompactFaderMeterConfiguration() {
        super();
        setMeterLabels(new Double[]{-72.0, -60.0, -48.0, -36.0, -24.0, -12.0, -6.0, 0.0});
    }
}
