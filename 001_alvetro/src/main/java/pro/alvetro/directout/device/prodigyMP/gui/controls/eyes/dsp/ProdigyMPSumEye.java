/*
 * Meter eye for the DSP summing busses, whose source follows the inherited meterBindingMode: SUM
 * shows flex channels, and any other mode, or null, shows the summing busses. The spill type
 * binding, the toggle menu action and updateStatus all apply that same test, so they agree. setup
 * adds double-click navigation and alternating channel shading. linkToProperties must run before
 * updateStatus, which reads the cached mute property.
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
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPSumEye extends ProdigyMPDSPEye
{
	/**
	 * Set only by linkToProperties; updateStatus dereferences it, so it must be linked first.
	 */
	private PropertyFX muteAllDsp;

	public ProdigyMPSumEye(final VirtualDeviceFX virtualDeviceFX)
	{
		super(virtualDeviceFX, 32);
	}

	@Override
	protected ObservableObjectValue<MeterSpillType> getSpillTypeBinding()
	{
		// Recomputed whenever meterBindingMode changes; null and every mode except SUM give
		// SUMMING_BUS.
		return Bindings.createObjectBinding(() -> {
			final ProdigyMPData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();

			if (Objects.isNull(meterBindingMode) || !Objects.equals(meterBindingMode, ProdigyMPData.MeterBindingMode.SUM))
				return MeterSpillType.SUMMING_BUS;
			else
				return MeterSpillType.FLEX;
		}, meterBindingMode);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX)
	{
		super.setup(virtualDeviceFX);

		setOnMouseClicked(event -> {
			// Navigation happens only on a primary-button double click while no popup is showing.
			if (event.getButton().equals(MouseButton.PRIMARY) && ! isPopupShowing())
			{
				// Double Click
				if (event.getClickCount() == 2)
					GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMPTabNames.DSP, ProdigyTabNames.Dsp.SUMMING_BUSSES, ProdigyTabNames.Dsp.SummingBusses.LEVELS);
			}
		});

		// j cycles 0..15, so each run of 16 slots is 8 DARK then 8 LIGHT: slots 0-7 dark, 8-15
		// light, 16-23 dark, up to slot 63. No custom labels are set, unlike the matrix eye.
		final MeterEye.ChannelBackgroundType[] backgroundTypes = new MeterEye.ChannelBackgroundType[64];
		int j = 0;

		for (int i = 0; i < backgroundTypes.length; i ++)
		{
			if (j < 8) backgroundTypes[i] = MeterEye.ChannelBackgroundType.DARK;
			else backgroundTypes[i] = MeterEye.ChannelBackgroundType.LIGHT;

			j ++;
			if (j == 16) j = 0;
		}

		setCustomChannelsBackground(backgroundTypes);
		setCustomChannelsBackgroundEnabled(true);
	}

	@Override
	protected String getMeterBindingModeMenuItemLabel()
	{
		return "Toggle SUM BUS/FLEX";
	}

	@Override
	protected EventHandler<ActionEvent> getMeterBindingModeMenuItemAction()
	{
		return event -> {
			final ProdigyMPData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();

			if (Objects.isNull(meterBindingMode))
				return;

			// Null leaves the mode unchanged; any non-SUM mode, not only FLEX, becomes SUM, and
			// SUM becomes FLEX.
			if (!Objects.equals(meterBindingMode, ProdigyMPData.MeterBindingMode.SUM))
				setHomeMetersModeProperty(ProdigyMPData.MeterBindingMode.SUM);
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

		// Both sources pass the same 0, 32 arguments; only the channel list differs between the
		// summing busses and the flex channels.
		if (Objects.isNull(meterBindingMode) || !Objects.equals(meterBindingMode, ProdigyMPData.MeterBindingMode.SUM))
			changeChannels(dspFacade.getSummingBusses(), 0, 32);
		else
			changeChannels(dspFacade.getFlexChannels(), 0, 32);

		setMuteAll((Boolean) muteAllDsp.getValue());
	}
}
