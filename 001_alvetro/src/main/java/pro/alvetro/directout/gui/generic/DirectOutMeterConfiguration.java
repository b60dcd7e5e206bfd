/*
 * Meter configuration whose constructor sets eight fixed meter label values, from -72 up to 0.
 */
package pro.alvetro.directout.gui.generic;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

class DirectOutMeterConfiguration extends MeterConfiguration {

    DirectOutMeterConfiguration() {
        setMeterLabels(new Double[]{-72.0, -60.0, -48.0, -36.0, -24.0, -12.0, -6.0, 0.0});
    }
}
