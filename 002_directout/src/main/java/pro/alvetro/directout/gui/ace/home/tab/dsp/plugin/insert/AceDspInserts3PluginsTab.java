/*
 * Third page of inserts: zero-based inserts 32 to 47, shown numbered 33 to 48.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceDspInserts3PluginsTab extends AceDspInsertsBaseTab {
	
	/**
	 * Constructor
	 * @param home AceHome
	 */
	public AceDspInserts3PluginsTab (AceHome home) {
		super(home, 32);
	}
}
