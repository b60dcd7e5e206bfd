/*
 * Delay page for delays 33-64, taken as the subList view from 32 up to 64 of the facade's delay
 * list, which must therefore hold at least 64 entries; the extra arguments 8, 4 and 32 end with
 * that same offset.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.delay;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.AceDspBasePluginTab;

public class AceDspDelayPluginsTab64 extends AceDspBasePluginTab {
	
	/**
	 * Constructor
	 * @param home AceHome
	 */
	public AceDspDelayPluginsTab64(AceHome home) {
		super(home,AceData.PluginType.DELAY,AceFacade.getInstance(home.getVirtualDeviceFX()).getDspFacade().getDelays().subList(32, 64),8,4,32);
	}
}
