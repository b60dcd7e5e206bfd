/*
 * Labels an input port with the live name of its input channel, and disables the label while the
 * port's status frequency is zero, so ports without a signal appear greyed out.
 */
package pro.alvetro.directout.device.m1k2.gui.common;

import java.util.List;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputPortLabel extends DefaultPortLabel {

	public InputPortLabel(VirtualDeviceFX virtualDeviceFX, int port) {
		super(virtualDeviceFX, port);
		setSize(150, 25);
	}

	@Override
	protected void bindToChannelFX() {
		// The status keys count from 1, while port counts from 0, so port 0 reads frequencyPort1.
		PropertyFX portFrequency = virtualDeviceFX.getStatusProperty("frequencyPort" + (port + 1));

		List<ChannelTypeInFX> channelTypeInList = virtualDeviceFX.getChannelTypeInList();
		// The port is used directly as the list index, so it must be below the list size.
		ChannelTypeInFX channelTypeInFX = channelTypeInList.get(port);
		ObservableStringValue nameProperty = channelTypeInFX.nameProperty();
		setText(nameProperty.getValue());
		textProperty().bind(nameProperty);

		// This element is disabled while the sampling frequency has a value of zero
		BooleanBinding frequencyIsZero = portFrequency.valueProperty().isEqualTo(0);
		disableProperty().bind(frequencyIsZero);
	}
}
