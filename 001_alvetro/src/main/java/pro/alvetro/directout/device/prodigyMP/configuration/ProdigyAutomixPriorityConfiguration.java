/*
 * Gain settings for an automix priority control: a linear scale labelled from 0 to 18 in steps of
 * 3, adjusted in 0.1 steps.
 */
package pro.alvetro.directout.device.prodigyMP.configuration;

import java.text.DecimalFormat;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class ProdigyAutomixPriorityConfiguration extends GainConfiguration {
    public ProdigyAutomixPriorityConfiguration() {
        super();

        setGainLabels(new Double[]{0d, 3d, 6d, 9d, 12d, 15d, 18d});
        setGainScaleMode(ScaleMode.LINEAR);
        setGainStep(0.1d);

        DecimalFormat cursorFormatter = createCursorFormatter();

        // Equal minimum and maximum fix the readout at one decimal, so 6 shows as 6.0 and 7.25 as
        // a single rounded digit.
        cursorFormatter.setMinimumFractionDigits(1);
        cursorFormatter.setMaximumFractionDigits(1);

        setCursorFormatter(cursorFormatter);
    }
}
