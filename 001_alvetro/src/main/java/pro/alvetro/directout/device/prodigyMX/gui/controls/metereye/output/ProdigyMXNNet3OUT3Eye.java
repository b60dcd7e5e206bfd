/*
 * Shows a meter for the network-3 output channels from offset 128. It shares its mute-all key with
 * the other network-3 eyes and is told apart from them by spill type NET3_C_OUT. The constructor
 * fixes the window, and init adds a double-click shortcut to the NETWORK3_160 output tab.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.ProdigyMXMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNNet3OUT3Eye extends ProdigyMXMeterEye {

	public ProdigyMXNNet3OUT3Eye(VirtualDeviceFX virtualDeviceFX) {
		// This is the bound count of channels past 128 on network facade 2: 160 valid outputs give
		// 32. It updates whenever the valid-channel property changes.
		super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork3OutputChannels(), 128,
				ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(2).outputValidChannelsProperty()
						.subtract(128));
	}

	@Override
	public void init(VirtualDeviceFX virtualDeviceFX) {
		super.init(virtualDeviceFX);
		setOnMouseClicked(mouseEvent -> {
			if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
				if (isPopupShowing()) {
					return;
				}
				// Only an exact double click navigates. Single clicks, other buttons and any click
				// made while a popup shows are all ignored.
				if (mouseEvent.getClickCount() == 2) {
					GUIHelper.openHomeAtSpecificTabDoubleClick(mouseEvent, virtualDeviceFX,
							ProdigyTabNames.OUTPUT,
							ProdigyTabNames.Output.NETWORK3, ProdigyTabNames.InputOutput.Network3.NETWORK3_160);
				}
			}
		});
	}

	@Override
	protected MeterSpillType getTheSpillType() {
		return MeterSpillType.NET3_C_OUT;
	}

	@Override
	protected String getMuteAllString() {
		return "muteAllNetwork3";
	}
}
