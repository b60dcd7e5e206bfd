/*
 * Meter for MADI netbase output B on slot index 1. Unlike output A, it treats NETWORK65_128 as its
 * slot view, with the SLOT_OUT spill type, the slots tab on double-click and the slots mute flag.
 * In other modes it shows the B-side network outputs, and double-click opens the NETWORK_96 tab.
 * Its channel offset is not fixed but bound to the channel count of the slot at index 0, so it
 * moves whenever that slot's channel mode or the clock range changes.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.output.madi2srcio;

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
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData.MeterBindingMode;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadiNetbaseOutBMeterEye extends ProdigyMCMadiNetbaseOutputMeterEye {

    public ProdigyMCMadiNetbaseOutBMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade) {
        // Same start channel as output A. Beyond the slot index, what sets B apart is the
        // myChannelOffset binding made in linkToProperties.
        super(virtualDeviceFX, moduleFacade, 1, ProdigyMCData.ChannelsOffset.NETWORK_START.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Replaces any click handler the base setup installed. Only a primary double-click with no
        // popup open navigates.
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (isPopupShowing()) return;
                if (event.getClickCount() == 2) {
                    MeterBindingMode myHomeMetersMode = meterBindingMode.get();

                    if (!Objects.isNull(myHomeMetersMode) && Objects.equals(myHomeMetersMode, MeterBindingMode.NETWORK65_128)) {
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

            // Toggles between NETWORK65_128 and SLOT. Any other non-null mode, such as
            // NETWORK1_64, jumps to NETWORK65_128, and a null mode leaves everything unchanged.
            if (!Objects.equals(myHomeMetersMode, MeterBindingMode.NETWORK65_128)) {
                setHomeMetersModeProperty(MeterBindingMode.NETWORK65_128);
            } else {
                setHomeMetersModeProperty(MeterBindingMode.SLOT);
            }
        };
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The superclass call runs first. The binding below then replaces any binding of
        // myChannelOffset made there, because binding a JavaFX property drops its previous
        // binding.
        super.linkToProperties(virtualDeviceFX);
        // the offset always follows the channel mode of the first slot
        ProdigyMadi2SlotFacade slotAFacade = moduleFacade.getSlotFacade(0);
        ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> slotAChMode = getChModeProperty(slotAFacade);
        // Recomputes when the slot mode or clockRange changes. The raw channel number is mapped
        // through ChannelMode.getFromChannels and back through getChannels, so the offset is the
        // count of the matching ChannelMode rather than the raw number.
        myChannelOffset.bind(Bindings.createIntegerBinding(() -> {
            ProdigyMadi2SlotFacade.ChannelCount chMode = slotAChMode.get();
            ASMData.ClockRange multiplier = clockRange.get();
            int channelNumber = chMode.getChannelNumber(multiplier);
            ChannelMode status = ChannelMode.getFromChannels(channelNumber);
            return status.getChannels();
        }, slotAChMode, clockRange));
    }

    @Override
    protected ObjectBinding<MeterSpillType> getSpillTypeBinding() {
        final ObjectBinding<MeterSpillType> myBinding = Bindings.createObjectBinding(() -> {
            MeterBindingMode myHomeMetersMode = meterBindingMode.get();

            // Any mode other than NETWORK65_128, null included, keeps the B-side network spill.
            if (!Objects.isNull(myHomeMetersMode) && Objects.equals(myHomeMetersMode, MeterBindingMode.NETWORK65_128)) {
                return MeterSpillType.SLOT_OUT;
            } else {
                return MeterSpillType.MADI_NETBASE_1_B_OUT;
            }
        }, meterBindingMode);
        return myBinding;
    }

    protected void bindMuteAllProperty(VirtualDeviceFX virtualDevice) {
        PropertyFX muteAllNetwork1 = virtualDevice.getProperty("muteAllNetwork1");
        PropertyFX muteAllSlots = virtualDevice.getProperty("muteAllSlots");
        // Same shape as output A's mute binding, but keyed on NETWORK65_128. It re-evaluates when
        // the mode or either mute flag changes.
        this.myMuteAll.bind(Bindings.createBooleanBinding(() -> {
            boolean ret;
            MeterBindingMode myHomeMetersMode = meterBindingMode.get();

            if (!Objects.isNull(myHomeMetersMode) && Objects.equals(myHomeMetersMode, MeterBindingMode.NETWORK65_128)) {
                //slots
                ret = (Boolean) muteAllSlots.getValue(Boolean.class);
            } else {
                //network1B
                ret = (Boolean) muteAllNetwork1.getValue(Boolean.class);
            }
            return ret;
        }, meterBindingMode, muteAllNetwork1.valueProperty(), muteAllSlots.valueProperty()));
    }
}
