package pro.alvetro.components.remote;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

/**
 * Pan scale of a virtual fader with no pan channel assigned: -100 (left) to +100 (right), linear,
 * resting at the centre.
 */
public class DefaultPanConfiguration extends GainConfiguration
{
    public DefaultPanConfiguration()
    {
        super();
        setGainLabels(new Double[]{-100D, -50D, (double) 0, 50D, 100D});
        setGainScaleMode(ScaleMode.LINEAR);
        setShowNegativeInfinity(false);
        setDefaultValue(0D);
    }
}
