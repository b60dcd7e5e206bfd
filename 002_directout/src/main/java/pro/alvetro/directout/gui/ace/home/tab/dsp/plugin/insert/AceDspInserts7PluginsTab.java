/*
 * Seventh page of inserts: zero-based inserts 96 to 111, shown numbered 97 to 112.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceDspInserts7PluginsTab extends AceDspInsertsBaseTab {
	
	/**
	 * Constructor
	 * @param home AceHome
	 */
	public AceDspInserts7PluginsTab (AceHome home) {
		super(home, 96);
	}
}
