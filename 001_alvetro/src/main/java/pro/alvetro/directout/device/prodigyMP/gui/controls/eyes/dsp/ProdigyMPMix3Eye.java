/*
 * Meter eye for a DSP block whose source follows the inherited meterBindingMode: MIX16 shows flex
 * channels, and any other mode, or null, shows the 8x8 matrix masters. The spill type binding, the
 * toggle menu action and updateStatus all apply this same test, so the spill type, the channels
 * and the A-H labels stay in step. linkToProperties must run before updateStatus.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.dsp;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableObjectValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMix3Eye extends ProdigyMPDSPEye
{
	/**
	 * Cached by linkToProperties and null until then, so calling updateStatus first fails when it
	 * reads the value.
	 */
	private PropertyFX muteAllDsp;

	public ProdigyMPMix3Eye(final VirtualDeviceFX virtualDeviceFX)
	{
		super(virtualDeviceFX, 32);
	}

	@Override
	protected ObservableObjectValue<MeterSpillType> getSpillTypeBinding()
	{
		// Passing meterBindingMode as the dependency makes the binding recompute on every mode
		// change; null and every mode except MIX16 give MIX_3.
		return Bindings.createObjectBinding(() -> {
			final ProdigyMPData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();

			if (Objects.isNull(meterBindingMode) || !Objects.equals(meterBindingMode, ProdigyMPData.MeterBindingMode.MIX16))
				return MeterSpillType.MIX_3;
			else
				return MeterSpillType.FLEX;
		}, meterBindingMode);
	}

	@Override
	public void setup(final VirtualDeviceFX virtualDeviceFX)
	{
		super.setup(virtualDeviceFX);

		setOnMouseClicked(event -> {
			// Only a primary-button double click with no popup open navigates; other clicks do
			// nothing here.
			if (event.getButton().equals(MouseButton.PRIMARY) && !isPopupShowing())
			{
				// Double Click
				if (event.getClickCount() == 2)
					GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.MATMIX_8, ProdigyMPTabNames.Dsp.MatMix.MATMIX_13);
			}
		});

		// Shading repeats every 16 slots: j cycles 0..15, with 0-7 DARK and 8-15 LIGHT, so slots
		// 0-7 are dark, 8-15 light, 16-23 dark, and so on to 63.
		final MeterEye.ChannelBackgroundType[] backgroundTypes = new MeterEye.ChannelBackgroundType[64];
		final String[] channelLabels = new String[backgroundTypes.length];
		int j = 0;

		for (int i = 0; i < backgroundTypes.length; i ++)
		{
			if (j < 8) backgroundTypes[i] = MeterEye.ChannelBackgroundType.DARK;
			else backgroundTypes[i] = MeterEye.ChannelBackgroundType.LIGHT;

			// 'A' + i % 8 is an int code point, so slot 9 gives "B" and A-H repeats eight times
			// over the 64 slots.
			channelLabels[i] = Character.toString('A' + i % 8);

			j++;
			if (j == 16) j = 0;
		}

		setCustomChannelsBackground(backgroundTypes);
		setCustomChannelsBackgroundEnabled(true);
		setCustomLabels(channelLabels);
	}

	@Override
	protected String getMeterBindingModeMenuItemLabel()
	{
		return "Toggle MATMIX/FLEX";
	}

	@Override
	protected EventHandler<ActionEvent> getMeterBindingModeMenuItemAction()
	{
		return event -> {
			final ProdigyMPData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();

			if (Objects.isNull(meterBindingMode))
				return;

			// A null mode is ignored; any mode other than MIX16, not only FLEX, switches to MIX16,
			// and MIX16 switches back to FLEX.
			if (!Objects.equals(meterBindingMode, ProdigyMPData.MeterBindingMode.MIX16))
				setHomeMetersModeProperty(ProdigyMPData.MeterBindingMode.MIX16);
			else
				setHomeMetersModeProperty(ProdigyMPData.MeterBindingMode.FLEX);
		};
	}

	public void linkToProperties(final VirtualDeviceFX virtualDeviceFX)
	{
		this.muteAllDsp = virtualDeviceFX.getProperty("muteAllDsp");
	}

	public void updateStatus()
	{
		final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

		final ProdigyMPData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();

		// The custom letter labels are enabled only for the matrix masters view and turned off for
		// flex channels.
		if (Objects.isNull(meterBindingMode) || !Objects.equals(meterBindingMode, ProdigyMPData.MeterBindingMode.MIX16))
		{
			changeChannels(dspFacade.getMatrix8x8Masters(), 32, 32);
			setCustomLabelsEnabled(true);
		}
		else
		{
			changeChannels(dspFacade.getFlexChannels(), 0, 32);
			setCustomLabelsEnabled(false);
		}

		setMuteAll((Boolean) muteAllDsp.getValue());
	}
}
