/*
 * Gain scale settings for a MIC input: twelve label positions from 5 to 75, a pad offset of -9, a
 * logarithmic scale, no negative-infinity mark, and a whole-number cursor readout.
 */
package pro.alvetro.directout.gui.ace.fader;

import java.text.DecimalFormat;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class AceMICGainConfiguration extends GainConfiguration
{
    public AceMICGainConfiguration()
    {
        setGainLabels(new Double[]{5.0, 14.0, 20.0, 26.0, 32.0, 38.0, 44.0, 50.0, 56.0, 62.0, 68.0, 75.0});
        setPadOffset(-9.0);
        setGainScaleMode(ScaleMode.LOGARITHMIC);
        setShowNegativeInfinity(false);
        DecimalFormat cursorFormatter = createCursorFormatter();
        // With both fraction limits at zero, the cursor shows whole numbers only, for example 26.4
        // displays as "26".
        cursorFormatter.setMinimumFractionDigits(0);
        cursorFormatter.setMaximumFractionDigits(0);
        setCursorFormatter(cursorFormatter);
    }

}
