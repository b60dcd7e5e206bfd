/*
 * Plugs this device into the shared input-manager drop-down. It supplies the input managers from
 * the DSP facade and turns a source index into a channel from the device's flattened channel list,
 * both through the inherited virtualDeviceFX.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.dropdown;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.MenuItem;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.InputManagerDropDownSelector;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPInputManagerDropDownSelector extends InputManagerDropDownSelector {
	
	public ProdigyMPInputManagerDropDownSelector(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}
	
	public ProdigyMPInputManagerDropDownSelector(final VirtualDeviceFX virtualDeviceFX, final String text) {
		super(virtualDeviceFX, text);
	}
	
	public ProdigyMPInputManagerDropDownSelector(final VirtualDeviceFX virtualDeviceFX, final String text, final Node graphic) {
		super(virtualDeviceFX, text, graphic);
	}
	
	public ProdigyMPInputManagerDropDownSelector(final VirtualDeviceFX virtualDeviceFX, final String text, final Node graphic, final MenuItem... items) {
		super(virtualDeviceFX, text, graphic, items);
	}
	
	@Override
	public List<? extends ProdigyInputManagerFacade> getInputManagers() {
		// The list is fetched from the facade on every call rather than stored.
		return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getInputManagers();
	}
	
	@Override
	protected ChannelFX getSource(int source) {
		// The source number is a zero-based position in the flattened channel list; for example 0
		// gives its first channel, and an out-of-range number throws IndexOutOfBoundsException.
		return virtualDeviceFX.getFlattenChannelInList().get(source);
	}
}
