/*
 * Shows a meter for the network-4 output channels from offset 128. The constructor binds the
 * window length to facade 3's valid outputs. init adds a double-click jump to the NETWORK4_160
 * output tab, and the overrides give spill type NET4_C_OUT and the shared network-4 mute-all key.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.ProdigyMXMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNNet4OUT3Eye extends ProdigyMXMeterEye {

	public ProdigyMXNNet4OUT3Eye(VirtualDeviceFX virtualDeviceFX) {
		// The count is the valid outputs minus 128, kept live: 200 valid outputs give 72, and 128
		// give 0.
		super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork4OutputChannels(), 128,
				ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).outputValidChannelsProperty()
						.subtract(128));
	}

	@Override
	public void init(VirtualDeviceFX virtualDeviceFX) {
		super.init(virtualDeviceFX);
		// Because the handler is installed after super.init, it is the onMouseClicked handler that
		// remains. Navigation happens only on a primary double click with no popup open.
		setOnMouseClicked(mouseEvent -> {
			if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
				if (isPopupShowing()) {
					return;
				}
				if (mouseEvent.getClickCount() == 2) {
					GUIHelper.openHomeAtSpecificTabDoubleClick(mouseEvent, virtualDeviceFX,
							ProdigyTabNames.OUTPUT,
							ProdigyTabNames.Output.NETWORK4, ProdigyTabNames.InputOutput.Network4.NETWORK4_160);
				}
			}
		});
	}

	@Override
	protected MeterSpillType getTheSpillType() {
		return MeterSpillType.NET4_C_OUT;
	}

	@Override
	protected String getMuteAllString() {
		return "muteAllNetwork4";
	}
}
