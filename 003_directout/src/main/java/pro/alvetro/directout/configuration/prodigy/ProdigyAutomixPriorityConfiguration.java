/*
 * Gain setup for the automix priority control: a linear scale labelled 0 to 18 in steps of 3,
 * moved in 0.1 steps and shown with one decimal. No default value is set here, so it is left to
 * GainConfiguration.
 */
package pro.alvetro.directout.configuration.prodigy;

import java.text.DecimalFormat;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class ProdigyAutomixPriorityConfiguration extends GainConfiguration {
    public ProdigyAutomixPriorityConfiguration() {
        setGainLabels(new Double[]{0.0, 3.0, 6.0, 9.0, 12.0, 15.0, 18.0});
        setGainScaleMode(ScaleMode.LINEAR);
        setGainStep(0.1);

        DecimalFormat cursorFormatter = this.createCursorFormatter();
        cursorFormatter.setMinimumFractionDigits(1);
        cursorFormatter.setMaximumFractionDigits(1);
        setCursorFormatter(cursorFormatter);
    }
}
