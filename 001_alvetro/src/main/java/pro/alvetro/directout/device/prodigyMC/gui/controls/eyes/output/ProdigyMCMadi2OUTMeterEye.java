/*
 * Drives one output meter eye that shows either the MADI 2 outputs or the slot outputs, chosen by
 * the inherited meterBindingMode property. linkToProperties has to be called first: it stores the
 * output channel type and the two mute-all properties and installs the double-click handler, and
 * updateStatus depends on those fields. Each decision in the class tests the same condition. A
 * mode of MADI2 selects the slot view everywhere, and null or any other mode selects the MADI 2
 * view.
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
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.ProdigyMCOutputMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadi2OUTMeterEye extends ProdigyMCOutputMeterEye {

    /**
     * Element 9 of the device's output channel type list, whose valid-channel property bounds the
     * metered MADI 2 channels.
     */
    private ChannelTypeOutFX channelTypeOutFX;
    private PropertyFX muteAllMadi2;
    private PropertyFX muteAllSlots;

    public ProdigyMCMadi2OUTMeterEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,52);
    }

    @Override
    protected ObjectBinding<MeterSpillType> getSpillTypeBinding() {
        // Recomputed on every meterBindingMode change; a MADI2 mode yields SLOT_OUT, while null or
        // any other mode yields MADI2_OUT.
        return Bindings.createObjectBinding(() -> {
            ProdigyMCData.MeterBindingMode meterBinding = meterBindingMode.get();
            if (Objects.isNull(meterBinding) || !meterBinding.equals(ProdigyMCData.MeterBindingMode.MADI2))
                return MeterSpillType.MADI2_OUT;
            else
                return MeterSpillType.SLOT_OUT;
        },meterBindingMode);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        // A ClassCastException is thrown here if element 9 is not a ChannelTypeOutFX.
        channelTypeOutFX = (ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(9);
        muteAllSlots = virtualDeviceFX.getProperty("muteAllSlots");
        muteAllMadi2 = virtualDeviceFX.getProperty("muteAllMadi2");
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)){
                // Clicks arriving while a popup is showing are dropped.
                if (isPopupShowing()){
                    return;
                }
                // Exactly two clicks are required; the tab opened is the MADI 2 tab or the slots
                // tab, matching the current view.
                if (event.getClickCount() == 2){
                    ProdigyMCData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();
                    if (Objects.isNull(meterBindingMode) || !meterBindingMode.equals(ProdigyMCData.MeterBindingMode.MADI2))
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event,virtualDeviceFX,ProdigyMCTabNames.OUTPUT, ProdigyTabNames.Output.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32);
                    else
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event,virtualDeviceFX, ProdigyMCTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_4);
                }
            }
        });
    }

    @Override
    protected String getMeterBindingModeMenuItemLabel() {
        return "Toggle MADI/SLOTs";
    }

    @Override
    protected EventHandler<ActionEvent> getMeterBindingModeMenuItemAction() {
        return event -> {
            ProdigyMCData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();
            // A null mode leaves everything unchanged; MADI2 switches to SLOT and every other mode
            // switches to MADI2.
            if (Objects.isNull(meterBindingMode)){
                return;
            }
            if (!meterBindingMode.equals(ProdigyMCData.MeterBindingMode.MADI2)) {
                setHomeMetersModeProperty(ProdigyMCData.MeterBindingMode.MADI2);
            }
            else {
                setHomeMetersModeProperty(ProdigyMCData.MeterBindingMode.SLOT);
            }
        };
    }

    public void updateStatus() {
        // This unchecked cast fails only if the entry is not a List; element types are not checked
        // here.
        List<? extends ChannelFX> channelList = (List<? extends ChannelFX>) getParameters().get("channelList");
        ProdigyMCData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();
        if (Objects.isNull(meterBindingMode) || !meterBindingMode.equals(ProdigyMCData.MeterBindingMode.MADI2)){
            // The view starts at the MADI 2 channel offset and sizes itself from the channel
            // type's valid-channel property.
            changeChannels(channelList, ProdigyMCData.ChannelsOffset.MADI2_START.getValue(), channelTypeOutFX.validChannelsProperty());
            removeLayer("pad");
            removeLayer("phantom");
            // The cast requires the MADI 2 mute-all value to be a Boolean.
            setMuteAll((Boolean) muteAllMadi2.getValue());
        }
        else {
            // Slot view always meters 64 channels from the first slot offset and makes the eye
            // visible before the slot layout is applied.
            setVisible(true);
            changeChannels(channelList, ProdigyMCData.ChannelsOffset.SLOT1_START.getValue(), 64);
            applySlots();
            setMuteAll((Boolean) muteAllSlots.getValue());
        }
    }


}
