/*
 * Insert tab for inserts 81 to 96, starting the base tab at index 80.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.maven.BasicMavenHome;

public class MavenDspInserts6PluginsTab extends MavenDspInsertsBaseTab {

	public MavenDspInserts6PluginsTab(BasicMavenHome home) {
		super(home, 80);
	}
}
