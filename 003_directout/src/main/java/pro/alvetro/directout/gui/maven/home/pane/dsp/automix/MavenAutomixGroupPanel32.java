package pro.alvetro.directout.gui.maven.home.pane.dsp.automix;

import pro.alvetro.directout.gui.maven.BasicMavenHome;

/**
 * Automix group panel for the first 32 flex channels, using offset 0.
 */
public class MavenAutomixGroupPanel32 extends MavenAutomixGroupPanel {
    public MavenAutomixGroupPanel32(BasicMavenHome home) {
        super(home);
    }
}
