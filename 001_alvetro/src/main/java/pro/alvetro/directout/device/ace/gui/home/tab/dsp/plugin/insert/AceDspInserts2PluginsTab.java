/*
 * Second insert page: offset 16 gives rows 17–32 and indices 16–31.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceDspInserts2PluginsTab extends AceDspInsertsBaseTab {
    public AceDspInserts2PluginsTab(AceHome home) {
        super(home, 16);
    }
}
