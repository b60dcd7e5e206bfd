/*
 * Third insert page: offset 32 gives rows 33–48 and indices 32–47.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceDspInserts3PluginsTab extends AceDspInsertsBaseTab {
    public AceDspInserts3PluginsTab(AceHome home) {
        super(home, 32);
    }
}
