/*
 * Drives one output meter eye that shows either the first network output block or the slot
 * outputs, chosen by the inherited meterBindingMode property. linkToProperties stores the output
 * channel type and the two mute-all properties and installs the double-click handler, so it must
 * precede updateStatus, which reads them. The spill binding, the navigation target, the menu
 * toggle and updateStatus share one test. A mode of NETWORK1_64 selects the slot view, and null or
 * any other mode selects the network view.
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

public class ProdigyMCNet1OUTMeterEye extends ProdigyMCOutputMeterEye {

    /**
     * Element 10 of the device's output channel type list; its valid-channel property drives the
     * network channel count.
     */
    private ChannelTypeOutFX channelTypeOutFX;
    private PropertyFX muteNet1Property;
    private PropertyFX muteSlotsProperty;

    public ProdigyMCNet1OUTMeterEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,52);
    }

    @Override
    protected ObjectBinding<MeterSpillType> getSpillTypeBinding() {
        // The result changes only when meterBindingMode changes; for example, a mode of
        // NETWORK1_64 maps to SLOT_OUT and a null mode maps to NET1_A_OUT.
        return Bindings.createObjectBinding(() -> {
            ProdigyMCData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();
            if (Objects.isNull(meterBindingMode) || !meterBindingMode.equals(ProdigyMCData.MeterBindingMode.NETWORK1_64))
                return MeterSpillType.NET1_A_OUT;
            else
                return MeterSpillType.SLOT_OUT;
        },meterBindingMode);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        muteNet1Property = virtualDeviceFX.getProperty("muteAllNetwork1");
        muteSlotsProperty = virtualDeviceFX.getProperty("muteAllSlots");
        // The cast throws ClassCastException if element 10 is not a ChannelTypeOutFX.
        channelTypeOutFX = (ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(10);
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)){
                // Primary clicks are ignored while a popup is showing.
                if (isPopupShowing()){
                    return;
                }
                // Only a click count of exactly 2 navigates, either to the network output tab or
                // the slots tab, matching the current view.
                if (event.getClickCount() == 2){
                    ProdigyMCData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();
                    if (Objects.isNull(meterBindingMode) || !meterBindingMode.equals(ProdigyMCData.MeterBindingMode.NETWORK1_64))
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event,virtualDeviceFX,ProdigyMCTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_32);
                    else
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event,virtualDeviceFX,ProdigyMCTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS,ProdigyTabNames.InputOutput.Slots.SLOTS_4);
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
            ProdigyMCData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();
            // Nothing happens without a mode; NETWORK1_64 toggles to SLOT, and every other mode,
            // SLOT included, toggles to NETWORK1_64.
            if (Objects.isNull(meterBindingMode)){
                return;
            }
            if (!meterBindingMode.equals(ProdigyMCData.MeterBindingMode.NETWORK1_64)) {
                setHomeMetersModeProperty(ProdigyMCData.MeterBindingMode.NETWORK1_64);
            }
            else {
                setHomeMetersModeProperty(ProdigyMCData.MeterBindingMode.SLOT);
            }
        };
    }

    public void updateStatus() {
        // The generic cast does not check element types; the "channelList" entry must hold
        // ChannelFX objects for changeChannels to work.
        List<? extends ChannelFX> channelList = (List<? extends ChannelFX>) getParameters().get("channelList");
        ProdigyMCData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();
        if (Objects.isNull(meterBindingMode) || !meterBindingMode.equals(ProdigyMCData.MeterBindingMode.NETWORK1_64)){
            // The channel count is capped at 64 by Bindings.min, so a valid count of 128 meters 64
            // channels and a valid count of 32 meters 32; the cap tracks later changes to the
            // property.
            changeChannels(channelList, ProdigyMCData.ChannelsOffset.NETWORK_START.getValue(), Bindings.min(channelTypeOutFX.validChannelsProperty(),64));
            removeLayer("pad");
            removeLayer("phantom");
            // The cast requires the network mute-all value to be a Boolean.
            setMuteAll((Boolean) muteNet1Property.getValue());
        }
        else {
            // Slot view forces the eye visible and always meters 64 channels from the first slot
            // offset; here the mute state is set before applySlots runs.
            setVisible(true);
            changeChannels(channelList, ProdigyMCData.ChannelsOffset.SLOT1_START.getValue(), 64);
            setMuteAll((Boolean) muteSlotsProperty.getValue());
            applySlots();
        }
    }
}
