/*
 * Shows the whole FIR equalizer list, not a slice, in the shared plugin tab as FIR-equalizer
 * plugins. It passes 4, 4 and 0, where the 64 tabs pass 8, 4 and 32, and the last value matches
 * this list's start index of zero.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.eq.fir;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.home.tab.dsp.plugin.MavenDspBasePluginTab;
import pro.alvetro.directout.utils.MavenFacadeHelper;

public class MavenDspFirEqualizerPluginsTab extends MavenDspBasePluginTab {

	public MavenDspFirEqualizerPluginsTab(BasicMavenHome home) {
		super(home,
				MavenData.PluginType.FIR_EQUALIZER,
				MavenFacadeHelper.getFacadeInstance(home.getVirtualDeviceFX())
						.getDspFacade()
						.getFirEqualizers(),
				4,
				4,
				0
		);

	}
}
