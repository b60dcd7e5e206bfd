/*
 * Fifth page of inserts: zero-based inserts 64 to 79, shown numbered 65 to 80.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceDspInserts5PluginsTab extends AceDspInsertsBaseTab {
	
	/**
	 * Constructor
	 * @param home AceHome
	 */
	public AceDspInserts5PluginsTab (AceHome home) {
		super(home, 64);
	}
}
