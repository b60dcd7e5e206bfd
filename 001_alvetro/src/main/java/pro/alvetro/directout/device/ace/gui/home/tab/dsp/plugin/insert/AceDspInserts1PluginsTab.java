/*
 * First insert page: offset 0 gives rows numbered 1–16 and insert indices 0–15.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceDspInserts1PluginsTab extends AceDspInsertsBaseTab {
    public AceDspInserts1PluginsTab(AceHome home) {
        super(home, 0);
    }
}
