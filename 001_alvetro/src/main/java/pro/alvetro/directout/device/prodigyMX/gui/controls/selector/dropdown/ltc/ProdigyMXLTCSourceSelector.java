/*
 * Lets the user choose which input channel feeds the device's LTC source. A selection is stored in
 * the "ltcSource" property as the channel's position in the device's input channel list, or -1 for
 * none. updateStatus reads that value back to show the channel's label. linkToProperties must run
 * first, since it sets both fields.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.selector.dropdown.ltc;

import java.util.List;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.selector.dropdown.ProdigyMXDropDownInChannelFXSelector;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXLTCSourceSelector extends ProdigyMXDropDownInChannelFXSelector {

	private List<ProdigyMXInputChannelFX> channelInList;
	private PropertyFX ltcSourceProperty;

	public ProdigyMXLTCSourceSelector(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		// Only fixes the width at 200. The device is not used here.
		GUIHelper.setPrefWidth(this, 200);
		
	}
	
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		channelInList = ProdigyMXFacade.getInstance(virtualDeviceFX).getInputChannels();
		ltcSourceProperty = virtualDeviceFX.getProperty("ltcSource");
		setOnChannelSelected(
			channelFX -> { 
				if ( channelFX == null )
					ltcSourceProperty.setValue(-1);
				else {
					// indexOf returns -1 for a channel that is not in the list, so the result is
					// the same as unassigned.
					int indexOf = channelInList.indexOf(channelFX);
					ltcSourceProperty.setValue(indexOf);
				}
			}
		);
		wrap(virtualDeviceFX, ltcSourceProperty);
	}
	
	public void updateStatus() {
		// The text is unbound first because setting a bound property throws.
		textProperty().unbind();
		int value = ltcSourceProperty.getValue(Integer.class);
		if ( value == -1 ) 
			setText("UNASSIGNED");
		else {
			// Any value other than -1 is used directly as a list index, matching what the
			// selection handler stored.
			ProdigyMXInputChannelFX channel = channelInList.get(value);
			textProperty().bind(channel.labelProperty());
		}
	}
}
