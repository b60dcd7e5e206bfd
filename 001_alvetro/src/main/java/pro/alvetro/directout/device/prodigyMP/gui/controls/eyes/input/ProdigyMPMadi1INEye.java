/*
 * Meter eye for the MADI 1 inputs. It reads a window of the flattened input channel list, starting
 * at the MADI1 offset. The visible count follows the valid-channels property of input channel type
 * entry 4. A double click opens the matching input tab, and the spill type is fixed.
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

public class ProdigyMPMadi1INEye extends ProdigyMPMeterEye
{
	public ProdigyMPMadi1INEye(final VirtualDeviceFX virtualDeviceFX)
	{
		// Entry 4 of the channel-type list is cast to ChannelTypeInFX, so that slot must hold an
		// input type. The raw ObservableValue cast passes its live count, so the eye follows later
		// changes.
		super(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMPData.ChannelsOffset.MADI1_START.getValue(), (ObservableValue) ((ChannelTypeInFX) virtualDeviceFX.getChannelTypeInList().get(4)).validChannelsProperty());
	}

	@Override
	protected void init(final VirtualDeviceFX virtualDeviceFX)
	{
		// The parent's init runs first, then the handler is installed on top of it.
		super.init(virtualDeviceFX);

		/* Double click action */
		setOnMouseClicked(event -> {
			// Acts only on a primary-button double click with no popup open.
			if (event.getButton().equals(MouseButton.PRIMARY) && ! isPopupShowing())
			{
				// Double Click
				if (event.getClickCount() == 2)
					GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMPTabNames.INPUT, ProdigyTabNames.Input.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_32);
			}
		});
	}

	@Override
	protected MeterSpillType getTheSpillType()
	{
		return MeterSpillType.MADI1_IN;
	}
}
