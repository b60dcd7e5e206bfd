/*
 * Gain scale for this device: twelve labelled marks from -96 up to 9 on a logarithmic scale, and a
 * cursor readout in whole numbers.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.faders.configuration.gain;

import java.text.DecimalFormat;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class Ma2chBoxGainConfiguration extends GainConfiguration {

    public Ma2chBoxGainConfiguration() {
        setGainLabels(new Double[]{-96d, -72d, -60d, -48d, -36d, -24d, -18d, -12d, -6d, 0d, 6d, 9d});
        setGainScaleMode(ScaleMode.LOGARITHMIC);

        // With both fraction-digit limits at zero, the cursor text never carries a decimal part.
        DecimalFormat cursorFormatter = createCursorFormatter();
        cursorFormatter.setMinimumFractionDigits(0);
        cursorFormatter.setMaximumFractionDigits(0);

        setCursorFormatter(cursorFormatter);
    }
}
