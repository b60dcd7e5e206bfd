/*
 * Gain scale for Smaart faders: ten labelled ticks from -99 to 0 on a logarithmic scale and no
 * negative-infinity mark. The cursor readout has no fraction digits, so a cursor value of -12.4 is
 * formatted as a whole number.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls.fader.configuration.gain;

import java.text.DecimalFormat;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class SmaartGainConfiguration extends GainConfiguration {

    public SmaartGainConfiguration() {
        super();
        setGainLabels(new Double[]{-99.0, -78.0,-60.0, -48.0, -36.0, -26.0, -18.0, -12.0, -6.0, 0.0});
        setGainScaleMode(ScaleMode.LOGARITHMIC);
        setShowNegativeInfinity(false);
        DecimalFormat cursorFormatter = createCursorFormatter();
        cursorFormatter.setMinimumFractionDigits(0);
        cursorFormatter.setMaximumFractionDigits(0);
        this.setCursorFormatter(cursorFormatter);
    }

}
