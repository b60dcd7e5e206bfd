/*
 * Shows a meter for the network-2 output channels starting at offset 64; a primary-button double
 * click opens the matching output tab. The constructor gives the base class the channel list, the
 * offset and a live count of the channels past that offset. init then adds the click handler on
 * top of the base setup, and the two overrides supply the mute-all key and the spill type that the
 * base class asks for.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.ProdigyMXMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNNet2OUT2Eye extends ProdigyMXMeterEye {

	public ProdigyMXNNet2OUT2Eye(VirtualDeviceFX virtualDeviceFX) {
		// The count is a binding: network facade 1's valid-channel property minus 64, so it
		// follows that property as it changes. With 96 valid channels it reads 32, and with fewer
		// than 64 it goes negative.
		super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork2OutputChannels(), 64,
				ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).outputValidChannelsProperty()
						.subtract(64));
	}

	@Override
	public void init(VirtualDeviceFX virtualDeviceFX) {
		super.init(virtualDeviceFX);
		// The handler is set after super.init, so it replaces any click handler that call
		// installed. An open popup blocks navigation.
		setOnMouseClicked(mouseEvent -> {
			if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
				if (isPopupShowing()) {
					return;
				}
				if (mouseEvent.getClickCount() == 2) {
					GUIHelper.openHomeAtSpecificTabDoubleClick(mouseEvent, virtualDeviceFX,
							ProdigyTabNames.OUTPUT,
							ProdigyTabNames.Output.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_96);
				}
			}
		});

	}

	@Override
	protected String getMuteAllString() {
		return "muteAllNetwork2";
	}

	@Override
	protected MeterSpillType getTheSpillType() {
		return MeterSpillType.NET2_B_OUT;
	}
}
