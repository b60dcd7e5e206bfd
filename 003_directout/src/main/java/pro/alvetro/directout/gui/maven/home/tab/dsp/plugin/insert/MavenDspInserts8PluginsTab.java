/*
 * Insert tab for inserts 113 to 128, starting the base tab at index 112.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.maven.BasicMavenHome;

public class MavenDspInserts8PluginsTab extends MavenDspInsertsBaseTab {

	public MavenDspInserts8PluginsTab(BasicMavenHome home) {
		super(home, 112);
	}
}
