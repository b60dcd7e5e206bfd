/*
 * FIR equalizer page: it passes the facade's whole FIR equalizer list rather than a subList, with
 * the extra arguments 4, 4 and 0, where the 33-64 banks pass 8, 4 and their offset of 32.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.eq.fir;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.AceDspBasePluginTab;

public class AceDspFirEqualizerPluginsTab extends AceDspBasePluginTab {
	
	/**
	 * Constructor
	 * @param home AceHome
	 */
	public AceDspFirEqualizerPluginsTab(AceHome home) {
		super(home,AceData.PluginType.FIR_EQUALIZER,AceFacade.getInstance(home.getVirtualDeviceFX()).getDspFacade().getFirEqualizers(),4,4,0);
	}
}
