/*
 * Sixth insert page: offset 80 gives rows 81–96 and indices 80–95.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceDspInserts6PluginsTab extends AceDspInsertsBaseTab {
    public AceDspInserts6PluginsTab(AceHome home) {
        super(home, 80);
    }
}
