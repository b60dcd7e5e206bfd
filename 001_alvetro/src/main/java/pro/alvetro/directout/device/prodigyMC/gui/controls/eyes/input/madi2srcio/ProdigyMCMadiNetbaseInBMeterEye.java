/*
 * Specialises the shared netbase input meter for slot index 1, using NETWORK65_128 where input A
 * uses NETWORK1_64. A context-menu toggle switches the home-meter mode between NETWORK65_128 and
 * SLOT. The spill type and the INPUT sub-tab opened on a primary double-click both follow that
 * mode. Unlike input A, its channel offset is a live binding computed from slot A's channel mode
 * and the clock range. The offset therefore shifts whenever either of those changes.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.input.madi2srcio;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadiNetbaseInBMeterEye extends ProdigyMCMadiNetbaseInputMeterEye {

    public ProdigyMCMadiNetbaseInBMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade) {
        // Slot index 1 selects the second MADI slot, and the start channel is the same network
        // start offset that input A passes.
        super(virtualDeviceFX, moduleFacade, 1,
                ProdigyMCData.ChannelsOffset.NETWORK_START.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // This replaces any handler set by super.setup, so it must run after that call, and
        // meterBindingMode is read only when the click arrives.
        setOnMouseClicked(event -> {
            if(event.getButton().equals(MouseButton.PRIMARY)) {
                // Clicks are ignored while the popup is open, so dismissing it does not also
                // navigate.
                if(isPopupShowing()) {
                    return;
                }
                if(event.getClickCount() == 2){
                    ProdigyMCData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();
                    // A null mode takes the else branch and opens the NETWORK_96 tab.
                    // NETWORK65_128 opens the slots tab, which matches the SLOT_IN spill type
                    // chosen for that mode.
                    if(!Objects.isNull(meterBindingMode) && Objects.equals(meterBindingMode, ProdigyMCData.MeterBindingMode.NETWORK65_128)) {
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMCTabNames.INPUT, ProdigyTabNames.Input.SLOTS,
                                ProdigyTabNames.InputOutput.Slots.SLOTS_4);
                    } else {
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMCTabNames.INPUT, ProdigyTabNames.Input.NETWORK,
                                ProdigyTabNames.InputOutput.Network.NETWORK_96);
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
            ProdigyMCData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();
            if(Objects.isNull(meterBindingMode)) {
                return;
            }
            // A SLOT or NETWORK1_64 mode becomes NETWORK65_128, and NETWORK65_128 goes back to
            // SLOT. A null mode has already returned above.
            if(!Objects.equals(meterBindingMode, ProdigyMCData.MeterBindingMode.NETWORK65_128)) {
                setHomeMetersModeProperty(ProdigyMCData.MeterBindingMode.NETWORK65_128);
            } else {
                setHomeMetersModeProperty(ProdigyMCData.MeterBindingMode.SLOT);
            }
        };
    }

    /**
     * The channel offset of this meter follows the channel count of slot A at the current clock range.
     */
    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The base linking runs first, which creates and binds meterBindingMode before the offset
        // binding is added here.
        super.linkToProperties(virtualDeviceFX);
        // Index 0 is slot A, so this eye's offset depends on the other slot rather than its own.
        ProdigyMadi2SlotFacade slotAFacade = moduleFacade.getSlotFacade(0);
        ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> slotAChMode = getChModeProperty(slotAFacade);
        // This is recomputed whenever slot A's channel mode or the clock range changes. The raw
        // channel count for that mode at that clock range is snapped through
        // ChannelMode.getFromChannels, and that mode's channel count becomes the offset. While
        // bound, myChannelOffset cannot be set directly.
        myChannelOffset.bind(Bindings.createIntegerBinding(() -> {
            ProdigyMadi2SlotFacade.ChannelCount chMode = slotAChMode.get();
            ASMData.ClockRange multiplier = clockRange.get();
            int channelNumber = chMode.getChannelNumber(multiplier);
            ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);
            return closestMode.getChannels();
        }, slotAChMode, clockRange));
    }

    @Override
    protected ObjectBinding<MeterSpillType> getSpillTypeBinding() {
        // Re-evaluated on each mode change, and a null mode gives MADI_NETBASE_1_B_IN.
        return Bindings.createObjectBinding(() -> {
            ProdigyMCData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();
            if(!Objects.isNull(meterBindingMode) && Objects.equals(meterBindingMode, ProdigyMCData.MeterBindingMode.NETWORK65_128)) {
                return MeterSpillType.SLOT_IN;
            } else {
                return MeterSpillType.MADI_NETBASE_1_B_IN;
            }
        }, meterBindingMode);
    }

}
