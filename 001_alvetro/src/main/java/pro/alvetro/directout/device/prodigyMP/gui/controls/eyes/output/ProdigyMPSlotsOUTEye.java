/*
 * Meter eye for the slot outputs that can switch to show the DSP facade's FLEX channels, driven by
 * the inherited meterBindingMode property. The spill type binding and updateStatus both read that
 * mode. When the mode is SLOT_OUT, the eye shows FLEX channels and the DSP mute. Otherwise it
 * shows 32 channels from SLOT1_START, the slot modules and the slots mute. The context-menu action
 * flips the mode between SLOT_OUT and FLEX. setup shows the slot channels at first, and
 * linkToProperties must run before updateStatus reaches the slot branch, because that branch reads
 * muteSlots.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output;

import static pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData.ChannelsOffset.SLOT1_START;
import static pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData.MeterBindingMode.SLOT_OUT;
import static pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames.OUTPUT;
import static pro.alvetro.directout.gui.prodigy.ProdigyTabNames.Output.SLOTS;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableObjectValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData.IOSlot;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData.MeterBindingMode;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.ProdigyMPSlotsEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames.InputOutput.Slots;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.SlotsMeterEyeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPSlotsOUTEye extends ProdigyMPSlotsEye {

    /**
     * This holds the "muteAllSlots" property. It stays null until linkToProperties runs.
     */
    private PropertyFX muteSlots;

    public ProdigyMPSlotsOUTEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected ObservableObjectValue<MeterSpillType> getSpillTypeBinding() {
        // Because meterBindingMode is passed as the dependency, the spill type recomputes on every
        // mode change. Null gives SLOT_OUT, SLOT_OUT gives FLEX, and any other mode gives
        // SLOT_OUT.
        return Bindings.createObjectBinding(() -> {
            final MeterBindingMode meterBindingMode = this.meterBindingMode.get();
            if (Objects.isNull(meterBindingMode)) {
                return MeterSpillType.SLOT_OUT;
            }
            // In SLOT_OUT binding mode the eye shows the FLEX channels
            return Objects.equals(meterBindingMode, SLOT_OUT) ? MeterSpillType.FLEX : MeterSpillType.SLOT_OUT;
        }, meterBindingMode);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setOnMouseClicked(event -> {
            // Clicks already consumed by another handler, such as one on a child node, are not
            // acted on here.
            if (event.isConsumed()) return;
            if (event.getButton().equals(MouseButton.PRIMARY)) {

                if(isPopupShowing()){
                    return;
                }

                if (event.getClickCount() == 2) {

                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, OUTPUT, SLOTS, Slots.SLOTS_4);
                }
            }
        });

        // The slot channels are always shown first, whatever the mode. updateStatus later switches
        // to FLEX if the mode asks for it.
        changeChannels(virtualDeviceFX.getFlattenChannelOutList(), SLOT1_START.getValue(), 32);
    }

    @Override
    protected String getMeterBindingModeMenuItemLabel() {
        return "Toggle SLOTs/FLEX";
    }

    @Override
    protected EventHandler<ActionEvent> getMeterBindingModeMenuItemAction() {
        // With no mode yet, the menu item does nothing. Otherwise SLOT_OUT becomes FLEX, and any
        // other mode becomes SLOT_OUT, so repeated use alternates between the two.
        return event -> {
            final MeterBindingMode meterBindingMode = this.meterBindingMode.get();
            if(Objects.isNull(meterBindingMode)){
                return;
            }
            if (!Objects.equals(meterBindingMode, SLOT_OUT)) {
                setHomeMetersModeProperty(SLOT_OUT);
            } else {
                setHomeMetersModeProperty(MeterBindingMode.FLEX);
            }
        };
    }


    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        // updateStatus reads this in the slot branch, so this call must come first.
        this.muteSlots = virtualDeviceFX.getProperty("muteAllSlots");
    }

    public void updateStatus() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        final ProdigyMPData.MeterBindingMode meterBindingMode = this.meterBindingMode.get();

        if (!Objects.isNull(meterBindingMode) && Objects.equals(meterBindingMode, SLOT_OUT)) {
            // In this mode the FLEX channels come from the DSP facade, counted from index 0 rather
            // than from a device offset, and the inherited muteAllDsp drives mute. Visibility is
            // left unchanged here.
            changeChannels(dspFacade.getFlexChannels(), 0, 32);
            setMuteAll(muteAllDsp.getValue(Boolean.class));
        } else {
            // The slot view is made visible before its channels and modules are applied.
            this.setVisible(true);
            changeChannels(virtualDeviceFX.getFlattenChannelOutList(), SLOT1_START.getValue(), 32);

            // Each slot module's Integer code is turned into an IOSlot in array order, and the
            // helper then applies those slots to this eye.
            List<IOSlot> tmp = Arrays.stream(slotModules)
                    .map(slotModule -> {
                        Integer code = slotModule.getValue(Integer.class);
                        return IOSlot.getFromCode(code);
                    }).toList();

            SlotsMeterEyeHelper.applyOutputSlot(this, tmp.toArray(new IOSlot[0]));
            // In slot mode, mute follows muteAllSlots instead of the DSP mute.
            setMuteAll(muteSlots.getValue(Boolean.class));
        }
    }
}
