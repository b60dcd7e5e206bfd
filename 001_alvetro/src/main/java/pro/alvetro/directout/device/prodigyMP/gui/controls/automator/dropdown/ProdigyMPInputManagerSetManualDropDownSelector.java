/*
 * Plugs this device into the shared manual-set input-manager drop-down. Input managers come from
 * the DSP facade, and source numbers resolve to channels in the device's flattened channel list,
 * both reached through the inherited virtualDeviceFX.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.dropdown;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.MenuItem;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.InputManagerSetManualDropDownSelector;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPInputManagerSetManualDropDownSelector extends InputManagerSetManualDropDownSelector {
	
	public ProdigyMPInputManagerSetManualDropDownSelector(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}
	
	public ProdigyMPInputManagerSetManualDropDownSelector(final VirtualDeviceFX virtualDeviceFX, final String text) {
		super(virtualDeviceFX, text);
	}
	
	public ProdigyMPInputManagerSetManualDropDownSelector(final VirtualDeviceFX virtualDeviceFX, final String text, final Node graphic) {
		super(virtualDeviceFX, text, graphic);
	}
	
	public ProdigyMPInputManagerSetManualDropDownSelector(final VirtualDeviceFX virtualDeviceFX, final String text, final Node graphic, final MenuItem... items) {
		super(virtualDeviceFX, text, graphic, items);
	}
	
	@Override
	public List<? extends ProdigyInputManagerFacade> getInputManagers() {
		// The facade is looked up on every call, so no list is kept between calls.
		return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getInputManagers();
	}
	
	@Override
	protected ChannelFX getSource(int source) {
		// The source number is used directly as a list position: 4 gives the fifth flattened
		// channel. Negative or too-large numbers throw IndexOutOfBoundsException.
		return virtualDeviceFX.getFlattenChannelInList().get(source);
	}
}
