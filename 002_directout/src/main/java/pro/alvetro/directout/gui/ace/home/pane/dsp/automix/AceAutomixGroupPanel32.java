/*
 * Automix group panel using offset zero, so it shows flex channels 0 to 31.
 */
package pro.alvetro.directout.gui.ace.home.pane.dsp.automix;

import pro.alvetro.directout.gui.ace.AceHome;

/**
 * Automix Group Stack
 */
public class AceAutomixGroupPanel32 extends AceAutomixGroupPanel {
    public AceAutomixGroupPanel32(AceHome home) {
        super(home);
    }
}
