/*
 * Insert tab for inserts 1 to 16, starting the base tab at index 0.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.maven.BasicMavenHome;

public class MavenDspInserts1PluginsTab extends MavenDspInsertsBaseTab {

	public MavenDspInserts1PluginsTab(BasicMavenHome home) {
		super(home, 0);
	}
}
