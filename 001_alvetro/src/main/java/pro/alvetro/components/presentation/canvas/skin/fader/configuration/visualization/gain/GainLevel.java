/*
 * Fader level fixed to GAIN mode, so it reads and writes the channel's main level and follows its
 * level configuration.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.gain;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevel;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;

public class GainLevel extends FaderLevel {

    public GainLevel() {
        super(FaderLevelMode.GAIN);
    }
}
