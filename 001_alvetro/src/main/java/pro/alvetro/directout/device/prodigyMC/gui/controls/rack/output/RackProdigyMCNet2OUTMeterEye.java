/*
 * Drives a rack meter for a second network output block, placed after a first block inside the
 * device's flattened output channel list. linkToProperties builds JavaFX bindings over device
 * properties: whether network module 1 reports a MADI netbase card, the clock range, and the
 * channel modes of MADI slot facades 0 and 1. updateStatus reads those bindings to choose where
 * the block starts and how many channels it shows, and copies the network mute state.
 * linkToProperties must run before updateStatus, since every field updateStatus reads is first
 * assigned there.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.rack.output;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.binding.NumberBinding;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableIntegerValue;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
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

public class RackProdigyMCNet2OUTMeterEye extends DefaultMeterEye {
    private PropertyFX muteNet1Property;
    private ObservableIntegerValue netChannelNum;
    /**
     * Channel count of MADI slot facade 1 at the current clock range; it becomes the block size
     * when the network module is a MADI netbase.
     */
    private ReadOnlyIntegerWrapper madiNetbaseChannelNum;
    private ReadOnlyObjectWrapper<ASMData.ClockRange> clockRange;
    /**
     * Distance from NETWORK_START to this block's first channel: slot A's mode channel count for a
     * MADI netbase, otherwise a fixed 64.
     */
    private NumberBinding channelOffset;
    private ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> chMode;
    @DefaultListenable
    private ReadOnlyBooleanWrapper netIsMadiNetbase;
    private List<ChannelOutFX> myChannels;

    public RackProdigyMCNet2OUTMeterEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 24, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2)
                GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
                        ProdigyMCTabNames.OUTPUT,
                        ProdigyTabNames.Output.NETWORK,
                        ProdigyTabNames.InputOutput.Network.NETWORK_96);
        });
        removeLayer("pad");
        removeLayer("phantom");
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        muteNet1Property = virtualDeviceFX.getProperty("muteAllNetwork1");

        myChannels = virtualDeviceFX.getFlattenChannelOutList();
        // The output channel type at index 10 supplies the valid channel count, and subtracting 64
        // leaves this block's count, so 128 valid channels give 64 here.
        ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(10);
        netChannelNum = channelTypeOutFX.validChannelsProperty().subtract(64);

        netIsMadiNetbase = new ReadOnlyBooleanWrapper(false);
        PropertyFX network1Module = virtualDeviceFX.getStatusProperty("network1Module");
        // Recomputed whenever the network1Module status value changes: the code is mapped to a
        // NetworkSlot, which reports whether it is a MADI netbase module.
        netIsMadiNetbase.bind(Bindings.createBooleanBinding(() -> {
            Integer code = (Integer) network1Module.getValue(Integer.class);
            ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
            return fromCode.isMadi2Netbase();
        }, network1Module.valueProperty()));

        PropertyFX clockRangeProperty = virtualDeviceFX.getProperty("clockRange");
        clockRange = new ReadOnlyObjectWrapper<>();
        clockRange.bind(Bindings.createObjectBinding(() -> {
                    Integer code = (Integer) clockRangeProperty.getValue(Integer.class);
                    return ASMData.ClockRange.getFromCode(code);
                },
                clockRangeProperty.valueProperty()));

        ProdigyMadi2SlotFacade slotAFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade().getSlotFacade(0);
        ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> slotAChMode = slotAFacade.chModeStatusProperty();


        // Slot A's channel count at the current clock range is mapped through
        // ChannelMode.getFromChannels, and that mode's channel count becomes the offset, so this
        // block starts after the channels slot A occupies.
        IntegerBinding madiNetbaseChannelOffset = Bindings.createIntegerBinding(() -> {
            ProdigyMadi2SlotFacade.ChannelCount chMode = slotAChMode.get();
            ASMData.ClockRange multiplier = clockRange.get();
            int channelNumber = chMode.getChannelNumber(multiplier);
            ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);
            return closestMode.getChannels();
        }, slotAChMode, clockRange);
        // Bindings.when makes the offset follow netIsMadiNetbase live, switching between the slot
        // A count and a constant 64.
        channelOffset = Bindings.when(netIsMadiNetbase).then(madiNetbaseChannelOffset).otherwise(64);

        ProdigyMadi2SlotFacade mySlotFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade().getSlotFacade(1);
        chMode = mySlotFacade.chModeProperty();
        madiNetbaseChannelNum = new ReadOnlyIntegerWrapper(0);
        // Recomputed when slot facade 1's channel mode or the clock range changes; slot 1 is read
        // through chModeProperty, while slot A above uses chModeStatusProperty.
        madiNetbaseChannelNum.bind(Bindings.createIntegerBinding(() -> {
                    ProdigyMadi2SlotFacade.ChannelCount chMode = this.chMode.get();
                    ASMData.ClockRange multiplier = clockRange.get();
                    return chMode.getChannelNumber(multiplier);
                },
                chMode,
                clockRange));
    }

    public void updateStatus() {
        boolean netIsMadiNetbase = this.netIsMadiNetbase.get();
        ObservableIntegerValue value;
        if (netIsMadiNetbase == true)
            value = madiNetbaseChannelNum;
        else
            value = netChannelNum;
        // Without a MADI netbase, the channels start at NETWORK_START + 64 and the count comes
        // from netChannelNum. With one, the start shifts by slot A's mode channel count and the
        // count is slot 1's.
        int channelOffset = this.channelOffset.intValue();
        changeChannels(myChannels, ProdigyMCData.ChannelsOffset.NETWORK_START.getValue() + channelOffset, value);

        // The muteAllNetwork1 value is cast to Boolean and handed to setMuteAll as it is.
        Boolean isMute = (Boolean) muteNet1Property.getValue(Boolean.class);
        setMuteAll(isMute);
    }
}
