/*
 * Sets up the default gain configuration: thirteen scale labels from -90 up to +18, a logarithmic
 * scale mode, and a cursor readout fixed to exactly one decimal place.
 */
package pro.alvetro.components.remote;

import java.text.DecimalFormat;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class DefaultGainConfiguration extends GainConfiguration
{
    public DefaultGainConfiguration()
    {
        super();
        setGainLabels(new Double[]{-90D, -72D, -60D, -48D, -36D, -24D, -18D, -12D, -6D, (double) 0, 6D, 12D, 18D});
        setGainScaleMode(ScaleMode.LOGARITHMIC);
        // The formatter comes from the superclass factory and is adjusted before being installed,
        // so 0 shows as 0.0 and -6 as -6.0.
        DecimalFormat cursorFormatter = createCursorFormatter();
        cursorFormatter.setMinimumFractionDigits(1);
        cursorFormatter.setMaximumFractionDigits(1);
        setCursorFormatter(cursorFormatter);
    }
}
