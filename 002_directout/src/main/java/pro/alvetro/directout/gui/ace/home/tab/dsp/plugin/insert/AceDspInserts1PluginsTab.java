/*
 * First page of inserts, starting at zero-based insert 0 and numbered 1 to 16.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceDspInserts1PluginsTab extends AceDspInsertsBaseTab {
	
	/**
	 * Constructor
	 * @param home AceHome
	 */
	public AceDspInserts1PluginsTab(AceHome home) {
		super(home, 0);
	}
}
