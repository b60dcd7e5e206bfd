/*
 * Meters the input slot channels, or the DSP flex channels in their place, depending on the shared
 * meterBindingMode property. A context menu item flips that mode. The spill-type binding
 * recomputes from the same property, and updateStatus rebuilds channels, layers and the mute-all
 * state to match. setup must run first, because it installs the click handler and the default slot
 * channel range that updateStatus later replaces.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableObjectValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.ProdigyMPSlotsEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.SlotsMeterEyeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPSlotsINEye extends ProdigyMPSlotsEye {
    public ProdigyMPSlotsINEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected ObservableObjectValue<MeterSpillType> getSpillTypeBinding() {
        // The binding depends only on meterBindingMode. A null mode yields SLOT_IN, mode SLOT_IN
        // yields the FLEX spill type, and every other mode yields SLOT_IN.
        return Bindings.createObjectBinding(() -> {
            ProdigyMPData.MeterBindingMode meterBindingMode1 = meterBindingMode.get();

            if (Objects.isNull(meterBindingMode1)) {
                return MeterSpillType.SLOT_IN;
            }

            if (Objects.equals(meterBindingMode1, ProdigyMPData.MeterBindingMode.SLOT_IN)) {
                return MeterSpillType.FLEX;
            }


            return MeterSpillType.SLOT_IN;
        }, meterBindingMode);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setOnMouseClicked(event -> {
            // A click already consumed by a child node is ignored, so it does not trigger
            // navigation a second time.
            if (event.isConsumed()) {
                return;
            }

            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (isPopupShowing()) {
                    return;
                }

                if (event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event,
                            virtualDeviceFX,
                            ProdigyMPTabNames.INPUT,
                            ProdigyTabNames.Input.SLOTS,
                            ProdigyTabNames.InputOutput.Slots.SLOTS_4);
                }
            }
        });

        // The slot range is set here as a starting state: 32 channels from SLOT1_START. Each later
        // updateStatus call resets it according to the mode.
        changeChannels(virtualDeviceFX.getFlattenChannelInList(), ProdigyMPData.ChannelsOffset.SLOT1_START.getValue(), 32);
    }

    @Override
    protected String getMeterBindingModeMenuItemLabel() {
        return "Toggle SLOTs/FLEX";
    }

    @Override
    protected EventHandler<ActionEvent> getMeterBindingModeMenuItemAction() {
        // A null mode leaves the menu item doing nothing. Otherwise the mode alternates: SLOT_IN
        // becomes FLEX, and any other mode becomes SLOT_IN.
        return event -> {
            ProdigyMPData.MeterBindingMode meterBindingMode1 = meterBindingMode.get();

            if (Objects.isNull(meterBindingMode1)) {
                return;
            }

            if (!Objects.equals(meterBindingMode1, ProdigyMPData.MeterBindingMode.SLOT_IN)) {
                setHomeMetersModeProperty(ProdigyMPData.MeterBindingMode.SLOT_IN);
            } else {
                setHomeMetersModeProperty(ProdigyMPData.MeterBindingMode.FLEX);
            }
        };
    }

    /**
     * This method does not listen to the mode itself, so it has to be called after
     * meterBindingMode or the slot module values change, or the display falls out of step.
     */
    public void updateStatus() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        ProdigyMPData.MeterBindingMode meterBindingMode1 = meterBindingMode.get();

        // In SLOT_IN mode the eye meters the first 32 DSP flex channels instead of the slots. The
        // phantom and pad layers are removed, and the mute-all display copies the muteAllDsp
        // value.
        if ((Objects.equals(meterBindingMode1, ProdigyMPData.MeterBindingMode.SLOT_IN))) {
            changeChannels(dspFacade.getFlexChannels(), 0, 32);
            removeLayer("phantom");
            removeLayer("pad");
            setMuteAll(muteAllDsp.getValue(Boolean.class));
        } else {
            // The eye is made visible again. Each slot module's integer code maps to an IOSlot, in
            // array order, and SlotsMeterEyeHelper then applies the per-slot layers for those slot
            // types.
            setVisible(true);
            changeChannels(virtualDeviceFX.getFlattenChannelInList(), ProdigyMPData.ChannelsOffset.SLOT1_START.getValue(), 32);
            List<ProdigyData.IOSlot> tmp = Arrays.stream(slotModules).map(slotModule -> {
                Integer code = slotModule.getValue(Integer.class);
                return ProdigyData.IOSlot.getFromCode(code);
            }).toList();
            SlotsMeterEyeHelper.applyInputSlot(this,tmp.toArray(new ProdigyData.IOSlot[0]));
            // Mute-all is cleared in this branch because the DSP mute state only applies when flex
            // channels are metered.
            setMuteAll(false);
        }
    }
}
