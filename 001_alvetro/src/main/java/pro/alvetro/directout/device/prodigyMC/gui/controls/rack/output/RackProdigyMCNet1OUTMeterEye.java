/*
 * Meters the network 1 output channels, whose count depends on which module sits in the network
 * slot. linkToProperties builds JavaFX bindings: a flag for whether the module code is a MADI
 * netbase, a clock range decoded from its code, and a channel count computed from the channel mode
 * of the first MADI 2 slot and that clock range. updateStatus picks either that count or the
 * valid-channel count capped at 64, hands it to the meter and sets the mute-all state. Unlike the
 * MADI meters, the constructor does not call setup, and linkToProperties must run before
 * updateStatus.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.rack.output;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableValue;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultMeterEye;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RackProdigyMCNet1OUTMeterEye extends DefaultMeterEye {
	private PropertyFX muteNet1Property;
	private ObservableIntegerValue netChannelNum;
	private ReadOnlyIntegerWrapper madiNetbaseChannelNum;
	private ReadOnlyObjectWrapper<ASMData.ClockRange> clockRange;
	private ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> chMode;
	private @DefaultListenable ReadOnlyBooleanWrapper netIsMadiNetbase;
	private List<ChannelOutFX> myChannels;

	public RackProdigyMCNet1OUTMeterEye(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 24.0);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		// A primary-button double-click opens the network output tab, unless a popup is showing.
		setOnMouseClicked(event -> {
			if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
				if (isPopupShowing()) {
					return;
				}
				GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMCTabNames.OUTPUT,
						ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_32);
			}
		});
		// Pad and phantom overlays are removed for this output meter.
		removeLayer("pad");
		removeLayer("phantom");
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		muteNet1Property = virtualDeviceFX.getProperty("muteAllNetwork1");
		myChannels = virtualDeviceFX.getFlattenChannelOutList();
		ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(10);
		//noinspection Duplicates
		netChannelNum = (ObservableIntegerValue) Bindings.min(channelTypeOutFX.validChannelsProperty(), 64);
		netIsMadiNetbase = new ReadOnlyBooleanWrapper(false);
		PropertyFX network1Module = virtualDeviceFX.getStatusProperty("network1Module");
		// Recomputed whenever the network1Module status value changes.
		netIsMadiNetbase.bind(Bindings.createBooleanBinding(() -> {
			Integer code = network1Module.getValue(Integer.class);
			ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
			return fromCode.isMadi2Netbase();
		}, network1Module.valueProperty()));
		PropertyFX clockRangeProperty = virtualDeviceFX.getProperty("clockRange");
		clockRange = new ReadOnlyObjectWrapper<>();
		clockRange.bind(Bindings.createObjectBinding(() -> {
			Integer code = clockRangeProperty.getValue(Integer.class);
			return ASMData.ClockRange.getFromCode(code);
		}, clockRangeProperty.valueProperty()));
		// Slot 0 of the MADI 2 module supplies the channel mode that is used when a netbase module
		// is fitted.
		ProdigyMadi2SlotFacade slotFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade().getSlotFacade(0);
		chMode = slotFacade.chModeProperty();
		madiNetbaseChannelNum = new ReadOnlyIntegerWrapper(0);
		madiNetbaseChannelNum
				.bind(Bindings.createIntegerBinding(() -> {
					ProdigyMadi2SlotFacade.ChannelCount chMode = this.chMode.get();
					ASMData.ClockRange multiplier = this.clockRange.get();
					return chMode.getChannelNumber(multiplier);
				}, chMode, clockRange));
	}

	public void updateStatus() {
		boolean netIsMadiNetbase = this.netIsMadiNetbase.get();
		// A MADI netbase module takes its channel count from the MADI slot mode and clock range
		Object madiNetbaseChannelNum;
		if (netIsMadiNetbase) {
			madiNetbaseChannelNum = this.madiNetbaseChannelNum;
		} else {
			madiNetbaseChannelNum = this.netChannelNum;
		}
		// This runs on every update, so the meter follows a switch between the two counts. The raw
		// ObservableValue cast lets either source pass.
		changeChannels(myChannels, ProdigyMCData.ChannelsOffset.NETWORK_START.getValue(), (ObservableValue) madiNetbaseChannelNum);
		// The mute value is unboxed to a primitive here.
		boolean isMute = muteNet1Property.getValue(Boolean.class);
		setMuteAll(isMute);
	}
}
