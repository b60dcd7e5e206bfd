/*
 * Second page of inserts: zero-based inserts 16 to 31, shown numbered 17 to 32.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceDspInserts2PluginsTab extends AceDspInsertsBaseTab {
	
	/**
	 * Constructor
	 * @param home AceHome
	 */
	public AceDspInserts2PluginsTab (AceHome home) {
		super(home, 16);
	}
}
