/*
 * Holds one shared meter configuration instance for direct-out faders.
 */
package pro.alvetro.directout.gui.generic;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

public class DirectOutFaderConfigurations {
    public static MeterConfiguration METER_CONFIGURATION = new DirectOutMeterConfiguration();
}
