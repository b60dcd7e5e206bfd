/*
 * Automix group panel with offset 32, so it shows flex channels 32 to 63.
 */
package pro.alvetro.directout.gui.ace.home.pane.dsp.automix;

import pro.alvetro.directout.gui.ace.AceHome;

/**
 * Automix Group Stack
 */
public class AceAutomixGroupPanel64 extends AceAutomixGroupPanel {
    public AceAutomixGroupPanel64(AceHome home) {
        super(home, 32);
    }
}
