/*
 * Shows dynamics entries 32 to 63 in the shared plugin tab as dynamic-type plugins. The list must
 * hold at least 64 items for subList(32, 64). The trailing 8, 4 and 32 go to the base tab as extra
 * arguments, and the last of them equals the slice's start index.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.dynamic;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.MavenDspBasePluginTab;
import pro.alvetro.directout.utils.MavenFacadeHelper;

public class MavenDspDynamicPluginsTab64 extends MavenDspBasePluginTab {

	public MavenDspDynamicPluginsTab64(BasicMavenHome home) {
		super(home,
				MavenData.PluginType.DYNAMIC,
				MavenFacadeHelper.getFacadeInstance(home.getVirtualDeviceFX())
						.getDspFacade()
						.getDynamics()
						.subList(32, 64),
				8,
				4,
				32
		);

	}
}
