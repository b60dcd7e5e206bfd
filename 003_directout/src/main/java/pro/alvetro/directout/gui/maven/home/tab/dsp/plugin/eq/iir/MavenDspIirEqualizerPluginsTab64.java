/*
 * Shows IIR equalizer entries 32 to 63 in the shared plugin tab, so the list needs at least 64
 * items. Its extra 8, 4 and 32 arguments mirror the dynamics 64 tab, and the 32 equals the slice
 * start.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.eq.iir;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.MavenDspBasePluginTab;
import pro.alvetro.directout.utils.MavenFacadeHelper;

public class MavenDspIirEqualizerPluginsTab64 extends MavenDspBasePluginTab {

	public MavenDspIirEqualizerPluginsTab64(BasicMavenHome home) {
		super(home,
				MavenData.PluginType.IIR_EQUALIZER,
				MavenFacadeHelper.getFacadeInstance(home.getVirtualDeviceFX())
						.getDspFacade()
						.getIirEqualizers()
						.subList(32, 64),
				8,
				4,
				32
		);

	}
}
