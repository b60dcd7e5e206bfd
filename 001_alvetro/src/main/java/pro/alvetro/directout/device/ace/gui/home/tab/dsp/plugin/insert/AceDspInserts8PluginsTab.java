/*
 * Eighth insert page: offset 112 gives rows 113–128 and indices 112–127.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceDspInserts8PluginsTab extends AceDspInsertsBaseTab {
    public AceDspInserts8PluginsTab(AceHome home) {
        super(home, 112);
    }
}
