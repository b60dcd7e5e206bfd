/*
 * Specialises the shared netbase input meter for slot index 0. It adds a context-menu toggle
 * between the NETWORK1_64 and SLOT home-meter modes, picks the spill type from the current mode,
 * and on a primary double-click opens the home view at the INPUT sub-tab for that mode. All three
 * read the inherited meterBindingMode property, which the base class binds to the device's
 * "homeMetersMode" GUI property. A toggle written through the menu therefore changes the spill
 * type and the double-click target together.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.input.madi2srcio;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadiNetbaseInAMeterEye extends ProdigyMCMadiNetbaseInputMeterEye {

    public ProdigyMCMadiNetbaseInAMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade) {
        // Slot index 0 selects the first MADI slot, and the start channel is the shared network
        // start offset, the same value input B passes.
        super(virtualDeviceFX, moduleFacade, 0,
                ProdigyMCData.ChannelsOffset.NETWORK_START.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // setOnMouseClicked replaces any handler installed by super.setup, so this call has to
        // stay after it. The handler reads meterBindingMode only at click time, so it relies on
        // linkToProperties having created that property.
        setOnMouseClicked(event -> {
            if(event.getButton().equals(MouseButton.PRIMARY)) {
                // A primary click while the popup is open is ignored, so closing the popup does
                // not also navigate.
                if(isPopupShowing()) {
                    return;
                }
                if(event.getClickCount() == 2){
                    ProdigyMCData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();
                    // A null mode falls to the else branch, so the network tab opens until the
                    // binding has a value. In NETWORK1_64 mode the spill type is SLOT_IN, and the
                    // slots tab opened here matches it.
                    if(!Objects.isNull(meterBindingMode) && Objects.equals(meterBindingMode, ProdigyMCData.MeterBindingMode.NETWORK1_64)) {
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMCTabNames.INPUT, ProdigyTabNames.Input.SLOTS,
                                ProdigyTabNames.InputOutput.Slots.SLOTS_4);
                    } else {
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMCTabNames.INPUT, ProdigyTabNames.Input.NETWORK,
                                ProdigyTabNames.InputOutput.Network.NETWORK_32);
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
            // Any non-null mode other than NETWORK1_64 switches to it, so SLOT or NETWORK65_128
            // becomes NETWORK1_64, while NETWORK1_64 goes back to SLOT. Only the device GUI
            // property is written, and meterBindingMode follows through its binding.
            if(!Objects.equals(meterBindingMode, ProdigyMCData.MeterBindingMode.NETWORK1_64)) {
                setHomeMetersModeProperty(ProdigyMCData.MeterBindingMode.NETWORK1_64);
            } else {
                setHomeMetersModeProperty(ProdigyMCData.MeterBindingMode.SLOT);
            }
        };
    }

    @Override
    protected ObjectBinding<MeterSpillType> getSpillTypeBinding() {
        // Recomputed on every change of meterBindingMode, and a null mode yields
        // MADI_NETBASE_1_A_IN.
        return Bindings.createObjectBinding(() -> {
            ProdigyMCData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();
            if(!Objects.isNull(meterBindingMode) && Objects.equals(meterBindingMode, ProdigyMCData.MeterBindingMode.NETWORK1_64)) {
                return MeterSpillType.SLOT_IN;
            } else {
                return MeterSpillType.MADI_NETBASE_1_A_IN;
            }
        }, meterBindingMode);
    }


}
