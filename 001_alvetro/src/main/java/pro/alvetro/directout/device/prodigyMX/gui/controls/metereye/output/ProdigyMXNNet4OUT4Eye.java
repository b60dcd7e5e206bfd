/*
 * Shows a meter for the network-4 output channels from offset 192, reporting spill type
 * NET4_D_OUT. The constructor ties the channel window to network facade 3. init must then run to
 * add a primary double-click shortcut to the NETWORK4_224 output tab, which stays inactive while a
 * popup is open.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.ProdigyMXMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNNet4OUT4Eye extends ProdigyMXMeterEye {

	public ProdigyMXNNet4OUT4Eye(VirtualDeviceFX virtualDeviceFX) {
		// The bound count is facade 3's valid outputs minus 192, so 256 valid outputs give 64. The
		// offset and the subtrahend have to change together.
		super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork4OutputChannels(), 192,
				ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).outputValidChannelsProperty()
						.subtract(192));
	}

	@Override
	public void init(VirtualDeviceFX virtualDeviceFX) {
		super.init(virtualDeviceFX);
		setOnMouseClicked(mouseEvent -> {
			if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
				if (isPopupShowing()) {
					return;
				}
				if (mouseEvent.getClickCount() == 2) {
					GUIHelper.openHomeAtSpecificTabDoubleClick(mouseEvent, virtualDeviceFX,
							ProdigyTabNames.OUTPUT,
							ProdigyTabNames.Output.NETWORK4, ProdigyTabNames.InputOutput.Network4.NETWORK4_224);
				}
			}
		});
	}

	@Override
	protected MeterSpillType getTheSpillType() {
		return MeterSpillType.NET4_D_OUT;
	}

	@Override
	protected String getMuteAllString() {
		// This key is shared with the network-4 eyes at offsets 64 and 128; among them only the
		// spill type and target tab differ.
		return "muteAllNetwork4";
	}
}
