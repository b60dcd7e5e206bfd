/*
 * Fourth insert page: offset 48 gives rows 49–64 and indices 48–63.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceDspInserts4PluginsTab extends AceDspInsertsBaseTab {
    public AceDspInserts4PluginsTab(AceHome home) {
        super(home, 48);
    }
}
