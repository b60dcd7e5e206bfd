/*
 * Dynamics page for dynamics 33-64, the subList view from 32 up to 64 of the facade's dynamics
 * list, which must hold at least 64 entries; the extra arguments 8, 4 and 32 end with that offset.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.dynamic;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.AceDspBasePluginTab;

public class AceDspDynamicPluginsTab64 extends AceDspBasePluginTab {
	
	/**
	 * Constructor
	 * @param home AceHome
	 */
	public AceDspDynamicPluginsTab64(AceHome home) {
		super(home,AceData.PluginType.DYNAMIC,AceFacade.getInstance(home.getVirtualDeviceFX()).getDspFacade().getDynamics().subList(32, 64),8,4,32);
	}
}
