/*
 * Insert tab for inserts 65 to 80, starting the base tab at index 64.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.maven.BasicMavenHome;

public class MavenDspInserts5PluginsTab extends MavenDspInsertsBaseTab {

	public MavenDspInserts5PluginsTab(BasicMavenHome home) {
		super(home, 64);
	}
}
