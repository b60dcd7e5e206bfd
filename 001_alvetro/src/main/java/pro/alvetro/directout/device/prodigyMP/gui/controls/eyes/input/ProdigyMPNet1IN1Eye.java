/*
 * Meter eye for the first block of network 1 inputs. Its count is the valid-channel count of input
 * type entry 6, capped at 64. The second block of the same port is handled by a companion eye. A
 * double click opens the first network 1 input tab.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableValue;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.ProdigyMPMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPNet1IN1Eye extends ProdigyMPMeterEye
{
	public ProdigyMPNet1IN1Eye(final VirtualDeviceFX virtualDeviceFX)
	{
		// Bindings.min caps the count at 64 and keeps it live: 96 valid channels show 64, and 40
		// show 40. Channels past 64 belong to the second block.
		super(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue(), (ObservableValue) Bindings.min(((ChannelTypeInFX) virtualDeviceFX.getChannelTypeInList().get(6)).validChannelsProperty(), 64));
	}

	@Override
	public void init(VirtualDeviceFX virtualDeviceFX)
	{
		// The parent init runs first so its setup is in place before the click handler.
		super.init(virtualDeviceFX);

		/* Double click action */
		setOnMouseClicked(event -> {
			// Only a primary-button double click with no popup open triggers navigation.
			if (event.getButton().equals(MouseButton.PRIMARY) && ! isPopupShowing())
			{
				// Double Click
				if (event.getClickCount() == 2)
					GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMPTabNames.INPUT, ProdigyTabNames.Input.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_32);
			}
		});
	}

	@Override
	protected MeterSpillType getTheSpillType()
	{
		return MeterSpillType.NET1_A_IN;
	}
}
