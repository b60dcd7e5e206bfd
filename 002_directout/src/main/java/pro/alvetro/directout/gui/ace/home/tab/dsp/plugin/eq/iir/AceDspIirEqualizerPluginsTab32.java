/*
 * IIR equalizer page for the first 32 equalizers: a subList view, indexes 0 to 31, of the facade's
 * IIR list, passed through the base tab's three-argument constructor.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.eq.iir;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.tab.dsp.plugin.AceDspBasePluginTab;

public class AceDspIirEqualizerPluginsTab32 extends AceDspBasePluginTab {
	
	/**
	 * Constructor
	 * @param home AceHome
	 */
	public AceDspIirEqualizerPluginsTab32(AceHome home) {
		super(home,AceData.PluginType.IIR_EQUALIZER,AceFacade.getInstance(home.getVirtualDeviceFX()).getDspFacade().getIirEqualizers().subList(0, 32));
	}
}
