/*
 * Meter for MADI netbase output A, built on slot index 0 with its channels starting at
 * NETWORK_START. Its slot view is tied to the NETWORK1_64 mode, not NETWORK65_128. In that mode
 * the spill type is SLOT_OUT, double-click opens the slots tab and the mute binding follows the
 * slots flag, while every other mode shows the network side. The context-menu action switches
 * between NETWORK1_64 and SLOT by writing the mode back through setHomeMetersModeProperty.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.output.madi2srcio;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData.MeterBindingMode;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadiNetbaseOutAMeterEye extends ProdigyMCMadiNetbaseOutputMeterEye {

    public ProdigyMCMadiNetbaseOutAMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade) {
        // Slot index 0 and the plain network start. Output B passes the same start and differs in
        // slot index and in its bound channel offset.
        super(virtualDeviceFX, moduleFacade, 0, ProdigyMCData.ChannelsOffset.NETWORK_START.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // Installed after super.setup, so it replaces any click handler set there. Only a primary
        // double-click with no popup open navigates.
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (isPopupShowing()) return;
                if (event.getClickCount() == 2) {
                    MeterBindingMode myHomeMetersMode = meterBindingMode.get();

                    // NETWORK1_64 means this meter is showing slots, so the slots output tab
                    // opens; otherwise the NETWORK_32 network tab opens.
                    if (!Objects.isNull(myHomeMetersMode) && Objects.equals(myHomeMetersMode, MeterBindingMode.NETWORK1_64)) {
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMCTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_4);
                    } else {
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMCTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_32);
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

            // From SLOT or NETWORK65_128 the toggle goes to NETWORK1_64, and from NETWORK1_64 back
            // to SLOT. The field is read when the item fires, not when the handler is created.
            if (!Objects.equals(myHomeMetersMode, MeterBindingMode.NETWORK1_64)) {
                setHomeMetersModeProperty(MeterBindingMode.NETWORK1_64);
            } else {
                setHomeMetersModeProperty(MeterBindingMode.SLOT);
            }
        };
    }

    @Override
    protected ObjectBinding<MeterSpillType> getSpillTypeBinding() {
        final ObjectBinding<MeterSpillType> myBinding = Bindings.createObjectBinding(() -> {
            MeterBindingMode myHomeMetersMode = meterBindingMode.get();

            // A null or any other mode leaves the meter on the A-side network spill.
            if (!Objects.isNull(myHomeMetersMode) && Objects.equals(myHomeMetersMode, MeterBindingMode.NETWORK1_64)) {
                return MeterSpillType.SLOT_OUT;
            } else {
                return MeterSpillType.MADI_NETBASE_1_A_OUT;
            }
        }, meterBindingMode);
        return myBinding;
    }

    protected void bindMuteAllProperty(VirtualDeviceFX virtualDevice) {
        PropertyFX muteAllNetwork1 = virtualDevice.getProperty("muteAllNetwork1");
        PropertyFX muteAllSlots = virtualDevice.getProperty("muteAllSlots");
        // The mode and both mute properties are all dependencies, so the result updates when
        // either flag changes, not only on mode switches.
        this.myMuteAll.bind(Bindings.createBooleanBinding(() -> {
            boolean ret;
            MeterBindingMode myHomeMetersMode = meterBindingMode.get();

            if (!Objects.isNull(myHomeMetersMode) && Objects.equals(myHomeMetersMode, MeterBindingMode.NETWORK1_64)) {
                //slots
                ret = (Boolean) muteAllSlots.getValue(Boolean.class);
            } else {
                ret = (Boolean) muteAllNetwork1.getValue(Boolean.class);
            }
            return ret;
        }, meterBindingMode, muteAllNetwork1.valueProperty(), muteAllSlots.valueProperty()));
    }
}
