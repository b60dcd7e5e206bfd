/*
 * Dynamics page for the first 32 dynamics: a subList view, indexes 0 to 31, of the facade's
 * dynamics list, passed through the base tab's three-argument constructor.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.dynamic;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.AceDspBasePluginTab;

public class AceDspDynamicPluginsTab32 extends AceDspBasePluginTab {
	
	/**
	 * Constructor
	 * @param home AceHome
	 */
	public AceDspDynamicPluginsTab32(AceHome home) {
		super(home,AceData.PluginType.DYNAMIC,AceFacade.getInstance(home.getVirtualDeviceFX()).getDspFacade().getDynamics().subList(0, 32));
	}
}
