/*
 * Slider from 0 to 511 samples that writes a flex channel's time adjust and shows its current
 * value.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.fader.timeadjust;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class TimeAdjustSlider extends DefaultLinearSlider {
	
	private ProdigyMXFlexChannelFX channelFX;

	@DefaultListenable
	private ReadOnlyIntegerProperty timeAdjustProperty;
	
	public TimeAdjustSlider(ProdigyMXFlexChannelFX channelFX) {
		
		// 511 is max time adjust value in samples
		// -511 is not possible.
		
		super(channelFX.getVirtualDeviceFX(), 0, 511, 0, new DefaultControlParameter("channelFX", channelFX) );
	}
	
	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);	
		GUIHelper.setPrefWidth(this, 150d);
    	// Arrow keys move the value by one sample.
    	setBlockIncrement(1);
    	// The channel field is read only when the action fires, by which time linkToProperties has
    	// set it. The cast drops any fraction, so 12.7 is sent as 12.
    	setOnAction(() -> {
    		channelFX.setTimeAdjust((int) getRealValue());
    	});
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		channelFX = (ProdigyMXFlexChannelFX) getParameters().get("channelFX");
		timeAdjustProperty = channelFX.timeAdjustProperty();
	}

	@Override
	public void updateStatus() {
		// Copies the channel's value onto the slider, so outside changes show without firing the
		// action.
		setRealValue(timeAdjustProperty.getValue());
	}
	
}
