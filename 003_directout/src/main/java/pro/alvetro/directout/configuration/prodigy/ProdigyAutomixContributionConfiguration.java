package pro.alvetro.directout.configuration.prodigy;

import java.text.DecimalFormat;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class ProdigyAutomixContributionConfiguration extends GainConfiguration {
    public ProdigyAutomixContributionConfiguration() {
        // The contribution is a whole number (its channels store the level as an integer), so the
        // linear 0 to 100 scale moves in steps of 1 and shows no decimals. No default is set here.
        setGainLabels(new Double[]{0.0, 10.0, 20.0, 30.0, 40.0, 50.0, 60.0, 70.0, 80.0, 90.0, 100.0});
        setGainScaleMode(ScaleMode.LINEAR);
        setGainStep(1.0);

        DecimalFormat cursorFormatter = this.createCursorFormatter();
        cursorFormatter.setMinimumFractionDigits(0);
        cursorFormatter.setMaximumFractionDigits(0);
        setCursorFormatter(cursorFormatter);
    }
}
