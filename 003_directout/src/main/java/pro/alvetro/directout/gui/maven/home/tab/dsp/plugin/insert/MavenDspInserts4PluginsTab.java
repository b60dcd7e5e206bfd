/*
 * Insert tab for inserts 49 to 64, starting the base tab at index 48.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.maven.BasicMavenHome;

public class MavenDspInserts4PluginsTab extends MavenDspInsertsBaseTab {

	public MavenDspInserts4PluginsTab(BasicMavenHome home) {
		super(home, 48);
	}
}
