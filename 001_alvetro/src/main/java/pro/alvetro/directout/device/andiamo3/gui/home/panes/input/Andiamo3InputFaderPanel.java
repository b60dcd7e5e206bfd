/*
 * Input fader panel that fixes the fader type to Andiamo3InputFader, the multiselection type to
 * INPUT, the normal level mode to MUTE, the canvas height to 243 and the channel offset to 0.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.input;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3Home;
import pro.alvetro.directout.device.andiamo3.gui.fader.Andiamo3InputFader;
import pro.alvetro.directout.device.andiamo3.gui.home.panes.Andiamo3FaderPanel;

public class Andiamo3InputFaderPanel extends Andiamo3FaderPanel {

	public Andiamo3InputFaderPanel(Andiamo3Home home) {
		super(home, Andiamo3InputFader.class, MultiselectionType.INPUT, FaderLevelMode.MUTE, 243, 0);
	}

}
