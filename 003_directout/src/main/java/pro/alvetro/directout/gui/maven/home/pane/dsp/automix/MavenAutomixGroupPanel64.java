package pro.alvetro.directout.gui.maven.home.pane.dsp.automix;

import pro.alvetro.directout.gui.maven.BasicMavenHome;

/**
 * Automix group panel for flex channels 33 to 64, using offset 32.
 */
public class MavenAutomixGroupPanel64 extends MavenAutomixGroupPanel {
    public MavenAutomixGroupPanel64(BasicMavenHome home) {
        super(home, 32);
    }
}
