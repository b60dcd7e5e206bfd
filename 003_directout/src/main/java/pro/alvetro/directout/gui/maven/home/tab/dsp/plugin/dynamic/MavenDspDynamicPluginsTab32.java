/*
 * Shows the first 32 entries of the device's dynamics list in the shared plugin tab as
 * dynamic-type plugins. subList(0, 32) is a view over that list, and it throws if the list holds
 * fewer than 32 items.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.dynamic;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.MavenDspBasePluginTab;
import pro.alvetro.directout.utils.MavenFacadeHelper;

public class MavenDspDynamicPluginsTab32 extends MavenDspBasePluginTab {

	public MavenDspDynamicPluginsTab32(BasicMavenHome home) {
		super(home,
				MavenData.PluginType.DYNAMIC,
				MavenFacadeHelper.getFacadeInstance(home.getVirtualDeviceFX())
						.getDspFacade()
						.getDynamics()
						.subList(0, 32)
		);

	}
}
