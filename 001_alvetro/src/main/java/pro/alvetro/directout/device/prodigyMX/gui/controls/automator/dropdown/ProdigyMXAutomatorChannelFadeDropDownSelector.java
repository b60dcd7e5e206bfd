/*
 * Supplies the shared fade drop-down selector with the MX DSP group channels.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.dropdown;

import java.util.List;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.channelsFX.ProdigyGroupChannelFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelFadeDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXAutomatorChannelFadeDropDownSelector extends AutomatorChannelFadeDropDownSelector {

	public ProdigyMXAutomatorChannelFadeDropDownSelector(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	@Override
	protected List<? extends ProdigyGroupChannelFX> getGroupChannels() {
		// Looks up the device facade on every call rather than caching it, and returns its group
		// channel list.
		return ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getGroupChannels();
	}

}
