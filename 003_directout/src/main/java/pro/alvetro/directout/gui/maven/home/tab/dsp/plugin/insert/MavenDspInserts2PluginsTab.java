/*
 * Insert tab for inserts 17 to 32, starting the base tab at index 16.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.maven.BasicMavenHome;

public class MavenDspInserts2PluginsTab extends MavenDspInsertsBaseTab {

	public MavenDspInserts2PluginsTab(BasicMavenHome home) {
		super(home, 16);
	}
}
