/*
 * Delay page for the first 32 delays: a subList view, indexes 0 to 31, of the facade's delay list,
 * passed to the base tab through its three-argument constructor.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.delay;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.AceDspBasePluginTab;

public class AceDspDelayPluginsTab32 extends AceDspBasePluginTab {
	
	/**
	 * Constructor
	 * @param home AceHome
	 */
	public AceDspDelayPluginsTab32(AceHome home) {
		super(home,AceData.PluginType.DELAY,AceFacade.getInstance(home.getVirtualDeviceFX()).getDspFacade().getDelays().subList(0, 32));
	}
}
