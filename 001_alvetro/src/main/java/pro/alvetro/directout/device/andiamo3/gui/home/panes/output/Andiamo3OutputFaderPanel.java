/*
 * Output fader panel: gives the base fader panel the output fader class, the OUTPUT multiselection
 * type and the GAIN level mode, plus two fixed numeric settings that the base class interprets.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.output;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3Home;
import pro.alvetro.directout.device.andiamo3.gui.fader.Andiamo3OutputFader;
import pro.alvetro.directout.device.andiamo3.gui.home.panes.Andiamo3FaderPanel;

public class Andiamo3OutputFaderPanel extends Andiamo3FaderPanel {

    public Andiamo3OutputFaderPanel(Andiamo3Home home) {
        super(home, Andiamo3OutputFader.class, MultiselectionType.OUTPUT, FaderLevelMode.GAIN, 250d, 0);
    }
}
