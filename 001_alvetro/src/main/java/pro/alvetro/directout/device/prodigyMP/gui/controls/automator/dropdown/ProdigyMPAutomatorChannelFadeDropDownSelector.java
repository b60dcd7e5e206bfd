/*
 * Gives the shared fade drop-down this device's group channels, read from the DSP facade of the
 * inherited virtualDeviceFX.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.dropdown;

import java.util.List;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.channelsFX.ProdigyGroupChannelFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelFadeDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPAutomatorChannelFadeDropDownSelector extends AutomatorChannelFadeDropDownSelector {
	
	/**
	 * Constructor.
	 * 
	 * @param virtualDeviceFX the {@link VirtualDeviceFX}
	 */
	public ProdigyMPAutomatorChannelFadeDropDownSelector(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}
	
	@Override
	protected List<? extends ProdigyGroupChannelFX> getGroupChannels() {
		// Looked up on every call, not stored, so callers see whatever list the facade returns at
		// that moment.
		return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getGroupChannels();
	}
}
