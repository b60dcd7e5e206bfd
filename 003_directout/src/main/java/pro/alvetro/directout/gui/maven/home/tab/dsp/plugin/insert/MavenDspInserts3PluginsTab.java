/*
 * Insert tab for inserts 33 to 48, starting the base tab at index 32.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.maven.BasicMavenHome;

public class MavenDspInserts3PluginsTab extends MavenDspInsertsBaseTab {

	public MavenDspInserts3PluginsTab(BasicMavenHome home) {
		super(home, 32);
	}
}
