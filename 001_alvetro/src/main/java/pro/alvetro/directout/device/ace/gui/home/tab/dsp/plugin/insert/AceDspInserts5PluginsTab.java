/*
 * Fifth insert page: offset 64 gives rows 65–80 and indices 64–79.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceDspInserts5PluginsTab extends AceDspInsertsBaseTab {
    public AceDspInserts5PluginsTab(AceHome home) {
        super(home, 64);
    }
}
