/*
 * Sixth page of inserts: zero-based inserts 80 to 95, shown numbered 81 to 96.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceDspInserts6PluginsTab extends AceDspInsertsBaseTab {
	
	/**
	 * Constructor
	 * @param home AceHome
	 */
	public AceDspInserts6PluginsTab (AceHome home) {
		super(home, 80);
	}
}
