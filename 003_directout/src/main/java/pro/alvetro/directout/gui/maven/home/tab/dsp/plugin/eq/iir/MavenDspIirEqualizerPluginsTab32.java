/*
 * Shows the first 32 IIR equalizer entries in the shared plugin tab as IIR-equalizer plugins.
 * subList(0, 32) is a view, and it throws if the list holds fewer than 32 items.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.eq.iir;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.MavenDspBasePluginTab;
import pro.alvetro.directout.utils.MavenFacadeHelper;

public class MavenDspIirEqualizerPluginsTab32 extends MavenDspBasePluginTab {

	public MavenDspIirEqualizerPluginsTab32(BasicMavenHome home) {
		super(home,
				MavenData.PluginType.IIR_EQUALIZER,
				MavenFacadeHelper.getFacadeInstance(home.getVirtualDeviceFX())
						.getDspFacade()
						.getIirEqualizers()
						.subList(0, 32)
		);

	}
}
