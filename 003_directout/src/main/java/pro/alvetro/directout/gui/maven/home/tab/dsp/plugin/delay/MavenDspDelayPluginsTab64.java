/*
 * Shows the second block of 32 delays in an 8 x 4 grid, continuing the numbering from the first
 * page.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.delay;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.MavenDspBasePluginTab;
import pro.alvetro.directout.utils.MavenFacadeHelper;

public class MavenDspDelayPluginsTab64 extends MavenDspBasePluginTab {

	public MavenDspDelayPluginsTab64(BasicMavenHome home) {
		// Offset 32 matches the subList start. Local index 0 is shown as "33 - " and refers to
		// delay 32.
		super(home, MavenData.PluginType.DELAY, MavenFacadeHelper.getFacadeInstance(home.getVirtualDeviceFX()).getDspFacade().getDelays().subList(32, 64), 8, 4, 32);
	}
}
