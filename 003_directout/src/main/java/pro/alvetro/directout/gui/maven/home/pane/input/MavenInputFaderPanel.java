/*
 * Configures the Maven input fader panel by giving the base fader panel the caller's fader type,
 * INPUT multiselection, the MUTE level mode and fixed layout numbers. It adds no behaviour of its
 * own.
 */
package pro.alvetro.directout.gui.maven.home.pane.input;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.home.pane.MavenFaderPanel;

public class MavenInputFaderPanel extends MavenFaderPanel {

    public MavenInputFaderPanel(BasicMavenHome home, Class<? extends RegularFader<?>> faderType) {
        super(home, faderType, MultiselectionType.INPUT, FaderLevelMode.MUTE, 243, 0);
    }

}
