/*
 * Shows a meter for the network-2 output channels starting at offset 128; a primary-button double
 * click opens the network-2 output tab at NETWORK2_160. The constructor fixes the channel range,
 * and init must run afterwards to attach navigation. The overrides answer the base class's queries
 * for the mute-all key and the spill type.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.ProdigyMXMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNNet2OUT3Eye extends ProdigyMXMeterEye {

	public ProdigyMXNNet2OUT3Eye(VirtualDeviceFX virtualDeviceFX) {
		// The remaining-channel count is network facade 1's valid-channel property minus 128, held
		// as a binding. So 192 valid channels show 64, and 100 show -28.
		super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork2OutputChannels(), 128,
				ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).outputValidChannelsProperty()
						.subtract(128));
	}

	@Override
	public void init(VirtualDeviceFX virtualDeviceFX) {
		super.init(virtualDeviceFX);
		setOnMouseClicked(mouseEvent -> {
			if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
				// Returning early leaves clicks to the popup. Only a click count of exactly 2
				// navigates, so a triple click does nothing.
				if (isPopupShowing()) {
					return;
				}
				if (mouseEvent.getClickCount() == 2) {
					GUIHelper.openHomeAtSpecificTabDoubleClick(mouseEvent, virtualDeviceFX,
							ProdigyTabNames.OUTPUT,
							ProdigyTabNames.Output.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_160);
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
		return MeterSpillType.NET2_C_OUT;
	}
}
