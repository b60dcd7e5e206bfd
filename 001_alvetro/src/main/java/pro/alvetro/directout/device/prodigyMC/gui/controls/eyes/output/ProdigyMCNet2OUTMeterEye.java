/*
 * Drives one output meter that shows either the upper network outputs or the slot outputs, chosen
 * by the shared meter binding mode. When that mode is NETWORK65_128 the meter switches to slots.
 * It then uses the SLOT_OUT spill type, opens the slots tab on double-click, and in updateStatus
 * maps 64 slot channels with the slots mute flag. Any other mode, null included, gives the network
 * view. linkToProperties must run before updateStatus, because it assigns the fields that
 * updateStatus reads.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.output;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData.ChannelsOffset;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData.MeterBindingMode;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.ProdigyMCOutputMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCNet2OUTMeterEye extends ProdigyMCOutputMeterEye {

    //synchronisations
    private ChannelTypeOutFX channelTypeOutFX;
    /**
     * Mute-all flags that updateStatus reads. Which one applies depends on the meter binding mode
     * at the moment of the call.
     */
    private PropertyFX muteAllNetwork1;
    private PropertyFX muteAllSlots;

    public ProdigyMCNet2OUTMeterEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,  52);
    }

    @Override
    protected ObjectBinding<MeterSpillType> getSpillTypeBinding() {
        // Recomputed whenever meterBindingMode changes. A null mode falls to the else branch, so
        // the meter spills as NET1_B_OUT until a mode is known.
        final ObjectBinding<MeterSpillType> myBinding = Bindings.createObjectBinding(() -> {
            MeterBindingMode myHomeMetersMode = meterBindingMode.get();

            if (!Objects.isNull(myHomeMetersMode) && Objects.equals(myHomeMetersMode, MeterBindingMode.NETWORK65_128)) {
                return MeterSpillType.SLOT_OUT;
            } else {
                return MeterSpillType.NET1_B_OUT;
            }
        }, meterBindingMode);
        return myBinding;
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        muteAllNetwork1 = virtualDeviceFX.getProperty("muteAllNetwork1");
        muteAllSlots = virtualDeviceFX.getProperty("muteAllSlots");
        // Position 10 of the output channel type list is kept so updateStatus can size the network
        // range from its valid-channel count.
        channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(10);
        // Replaces any click handler installed earlier on this node. Only a primary-button
        // double-click with no popup open navigates; single clicks and other buttons do nothing
        // here.
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (isPopupShowing()) return;
                if (event.getClickCount() == 2) {
                    MeterBindingMode myHomeMetersModeProperty = meterBindingMode.get();

                    if (!Objects.isNull(myHomeMetersModeProperty) && Objects.equals(myHomeMetersModeProperty, MeterBindingMode.NETWORK65_128)) {
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMCTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_4);
                    } else {
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMCTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_96);
                    }
                }
            }
        });
    }

    @Override
    protected String getMeterBindingModeMenuItemLabel() {
        return "Toggle NET/SLOTs";
    }

    @Override
    protected EventHandler<ActionEvent> getMeterBindingModeMenuItemAction() {
        return event -> {
            MeterBindingMode myHomeMetersMode = meterBindingMode.get();

            if (Objects.isNull(myHomeMetersMode)) return;

            // Any mode other than NETWORK65_128, such as NETWORK1_64, moves to NETWORK65_128, and
            // from NETWORK65_128 it goes to SLOT. Repeated clicks therefore alternate between
            // those two.
            if (!Objects.equals(myHomeMetersMode, MeterBindingMode.NETWORK65_128)) {
                setHomeMetersModeProperty(MeterBindingMode.NETWORK65_128);
            } else {
                setHomeMetersModeProperty(MeterBindingMode.SLOT);
            }
        };
    }

    /**
     * Not a binding: it remaps channels and mute once for the current mode, so it has to be called
     * again after the mode changes.
     */
    public void updateStatus() {
        List<? extends ChannelFX> myChannelList = (List) getParameters().get("channelList");
        MeterBindingMode homeMetersMode = meterBindingMode.get();

        if (!Objects.isNull(homeMetersMode) && Objects.equals(homeMetersMode, MeterBindingMode.NETWORK65_128)) {
            //slots
            setVisible(true);
            changeChannels(myChannelList, ChannelsOffset.SLOT1_START.getValue(), 64);

            setMuteAll((Boolean) muteAllSlots.getValue());
            applySlots();
        } else {
            // The network view skips the first 64 network channels. The count is a live binding,
            // so with 128 valid channels it shows 64 and follows later changes.
            changeChannels(
                    myChannelList,
                    ChannelsOffset.NETWORK_START.getValue() + 64,
                    channelTypeOutFX.validChannelsProperty().subtract(64));
            removeLayer("pad");
            removeLayer("phantom");

            setMuteAll((Boolean) muteAllNetwork1.getValue());
        }
    }
}
