/*
 * Shows the MADI 2 output channels on a meter, with an all-mute state and a double-click shortcut
 * to the MADI 2 output tab. The constructor runs setup itself, and linkToProperties must then run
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

public class RackProdigyMCMadi2OUTMeterEye extends DefaultMeterEye {
	private PropertyFX muteMadi2Property;

	public RackProdigyMCMadi2OUTMeterEye(VirtualDeviceFX virtualDeviceFX) {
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
						ProdigyMCTabNames.OUTPUT, ProdigyTabNames.Output.MADI2,
						ProdigyTabNames.InputOutput.Madi2.MADI2_32);
			}
		});
		ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(9);
		// The meter starts at the MADI2_START offset, and its channel count follows the
		// valid-channels property of output channel type 9.
		changeChannels(virtualDeviceFX.getFlattenChannelOutList(), ProdigyMCData.ChannelsOffset.MADI2_START.getValue(), channelTypeOutFX
				.validChannelsProperty());
		// Pad and phantom overlays are removed for this output meter.
		removeLayer("pad");
		removeLayer("phantom");
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		muteMadi2Property = virtualDeviceFX.getProperty("muteAllMadi2");
	}

	public void updateStatus() {
		// Mute-all is on only when the property value equals Boolean true.
		setMuteAll(muteMadi2Property.getValue().equals(true));
	}
}
