/*
 * Eighth page of inserts: zero-based inserts 112 to 127, shown numbered 113 to 128.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.ace.AceHome;

public class AceDspInserts8PluginsTab extends AceDspInsertsBaseTab {
	
	/**
	 * Constructor
	 * @param home AceHome
	 */
	public AceDspInserts8PluginsTab (AceHome home) {
		super(home, 112);
	}
}
