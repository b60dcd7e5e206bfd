/*
 * Fader level fixed to TRIM mode, so it reads and writes the channel's trim and follows its trim
 * configuration.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.trim;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevel;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;

public class TrimLevel extends FaderLevel {

    public TrimLevel() {
        super(FaderLevelMode.TRIM);
    }
}
