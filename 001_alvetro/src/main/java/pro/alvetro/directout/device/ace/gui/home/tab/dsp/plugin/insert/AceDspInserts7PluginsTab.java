/*
 * Seventh insert page: offset 96 gives rows 97–112 and indices 96–111.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceDspInserts7PluginsTab extends AceDspInsertsBaseTab {
    public AceDspInserts7PluginsTab(AceHome home) {
        super(home, 96);
    }
}
