/*
 * Meter eye for the second block of network 1 inputs. It starts 64 channels after the NETWORK1
 * offset and shows the valid-channel count of input type entry 6, minus 64. A double click opens
 * the NETWORK1_96 input tab.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input;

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

public class ProdigyMPNet1IN2Eye extends ProdigyMPMeterEye
{
	public ProdigyMPNet1IN2Eye(final VirtualDeviceFX virtualDeviceFX)
	{
		// Offset and count both shift by 64 so this block continues where the first one stops.
		// With 96 valid channels it shows 32, starting 64 in. With 40 valid channels the
		// subtracted value is -24, and it goes to the parent as is.
		super(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue() + 64, (ObservableValue) ((ChannelTypeInFX) virtualDeviceFX.getChannelTypeInList().get(6)).validChannelsProperty().subtract(64));
	}

	@Override
	public void init(VirtualDeviceFX virtualDeviceFX)
	{
		// The parent init runs first, then the handler is installed.
		super.init(virtualDeviceFX);

		/* Double click action */
		setOnMouseClicked(event -> {
			// Acts only on a primary-button double click with no popup showing.
			if (event.getButton().equals(MouseButton.PRIMARY) && ! isPopupShowing())
			{
				// Double Click
				if (event.getClickCount() == 2)
					GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMPTabNames.INPUT, ProdigyTabNames.Input.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_96);
			}
		});
	}

	@Override
	protected MeterSpillType getTheSpillType()
	{
		return MeterSpillType.NET1_B_IN;
	}
}
