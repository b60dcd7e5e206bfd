/*
 * Default meter configuration: nine scale labels from -72 up to 0, with no positive range above 0.
 */
package pro.alvetro.components.remote;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

public class DefaultMeterConfiguration extends MeterConfiguration
{
    public DefaultMeterConfiguration()
    {
        super();
        setMeterLabels(new Double[]{-72D, -60D, -48D, -36D, -24D, -18D, -12D, -6D, (double) 0});
    }
}
