/*
 * Shows the first 32 delays in the default 8 x 4 grid with offset 0, so rows are numbered 1-32.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.delay;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.MavenDspBasePluginTab;
import pro.alvetro.directout.utils.MavenFacadeHelper;

public class MavenDspDelayPluginsTab32 extends MavenDspBasePluginTab {

	public MavenDspDelayPluginsTab32(BasicMavenHome home) {
		// subList(0, 32) throws if the facade holds fewer than 32 delays.
		super(home, MavenData.PluginType.DELAY, MavenFacadeHelper.getFacadeInstance(home.getVirtualDeviceFX()).getDspFacade().getDelays().subList(0, 32));
	}
}
