/*
 * Insert tab for inserts 97 to 112, starting the base tab at index 96.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.insert;

import pro.alvetro.directout.gui.maven.BasicMavenHome;

public class MavenDspInserts7PluginsTab extends MavenDspInsertsBaseTab {

	public MavenDspInserts7PluginsTab(BasicMavenHome home) {
		super(home, 96);
	}
}
