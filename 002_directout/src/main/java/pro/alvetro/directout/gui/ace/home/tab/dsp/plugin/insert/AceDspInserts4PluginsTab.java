/*
 * Fourth page of inserts: zero-based inserts 48 to 63, shown numbered 49 to 64.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceDspInserts4PluginsTab extends AceDspInsertsBaseTab {
	
	/**
	 * Constructor
	 * @param home AceHome
	 */
	public AceDspInserts4PluginsTab (AceHome home) {
		super(home, 48);
	}
}
