/*
 * Meter configuration that keeps the superclass defaults but replaces the labels with just -10 and
 * 0.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.configuration;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

public class GateMeterConfiguration extends MeterConfiguration {

    public GateMeterConfiguration() {
        super();
        setMeterLabels(new Double[]{ -10.0, 0.0});
    }
}
