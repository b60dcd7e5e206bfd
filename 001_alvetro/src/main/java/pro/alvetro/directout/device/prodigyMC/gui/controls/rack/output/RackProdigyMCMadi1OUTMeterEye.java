/*
 * Shows the MADI 1 output channels on a meter, with an all-mute state and a double-click shortcut
 * to the MADI 1 output tab. The constructor runs setup itself, and linkToProperties must then run
 * before updateStatus, which reads the mute property that linkToProperties stores.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.rack.output;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultMeterEye;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RackProdigyMCMadi1OUTMeterEye extends DefaultMeterEye {
	private PropertyFX muteMadi1Property;

	public RackProdigyMCMadi1OUTMeterEye(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 24.0);
		setup(virtualDeviceFX);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		// Acts only on a primary-button double-click, and does nothing while a popup is showing.
		setOnMouseClicked(event -> {
			if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
				if (isPopupShowing()) {
					return;
				}
				GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
						ProdigyMCTabNames.OUTPUT, ProdigyTabNames.Output.MADI1,
						ProdigyTabNames.InputOutput.Madi1.MADI1_32);
			}
		});
		ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(8);
		// The meter starts at the MADI1_START offset, and its channel count follows the
		// valid-channels property of output channel type 8.
		changeChannels(virtualDeviceFX.getFlattenChannelOutList(), ProdigyMCData.ChannelsOffset.MADI1_START.getValue(), channelTypeOutFX
				.validChannelsProperty());
		// Pad and phantom overlays are removed for this output meter.
		removeLayer("pad");
		removeLayer("phantom");
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		muteMadi1Property = virtualDeviceFX.getProperty("muteAllMadi1");
	}

	public void updateStatus() {
		// Mute-all is on only when the property value equals Boolean true.
		setMuteAll(muteMadi1Property.getValue().equals(true));
	}
}
