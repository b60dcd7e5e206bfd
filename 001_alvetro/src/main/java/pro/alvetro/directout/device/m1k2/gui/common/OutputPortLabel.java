/*
 * Labels an output port with the name of its output channel, bound so that renames show at once.
 */
package pro.alvetro.directout.device.m1k2.gui.common;

import java.util.List;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class OutputPortLabel extends DefaultPortLabel {

	public OutputPortLabel(VirtualDeviceFX virtualDeviceFX, int port) {
		super(virtualDeviceFX, port);
	}

	@Override
	protected void bindToChannelFX() {
		List<ChannelTypeOutFX> channelTypeOutList = virtualDeviceFX.getChannelTypeOutList();
		// The port counts from 0, so port 0 maps to the first output channel.
		ChannelTypeOutFX channelTypeOutFX = channelTypeOutList.get(port);
		ObservableStringValue nameProperty = channelTypeOutFX.nameProperty();
		setText(nameProperty.getValue());
		textProperty().bind(nameProperty);
	}
}
