/*
 * Meters the B half of the MADI netbase module on Network 1 and opens the Network 1 input page on
 * a double-click. B's channels begin where A's end, so linkToProperties binds the channel offset
 * to slot A's channel mode and to the clock range. Call the parent's linkToProperties first, since
 * it provides the clockRange property that the binding reads.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.madi2srcio;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.madi2srcio.input.ProdigyMadiNetbaseInputMeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Class to represent a meter eye on MADI input "MADI1 B" for Prodigy
 */
public class ProdigyMPMadiNetbase1InBMeterEye extends ProdigyMadiNetbaseInputMeterEye {

    public ProdigyMPMadiNetbase1InBMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade) {
        // Slot index 1 selects slot B. The network start offset is the same one the A eye uses.
        super(virtualDeviceFX, moduleFacade, 1, ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // Double-clicks made while a popup is open are ignored.
                if (isPopupShowing()) {
                    return;
                }

                if (event.getClickCount() == 2) {

                    GUIHelper.openHomeAtSpecificTabDoubleClick(event,
                            virtualDeviceFX,
                            ProdigyMPTabNames.INPUT,
                            ProdigyTabNames.Input.NETWORK1,
                            ProdigyTabNames.InputOutput.Network1.NETWORK1_96);
                }
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        super.linkToProperties(virtualDeviceFX);

        // The offset is read from slot A's facade (index 0), not from B's own facade.
        ProdigyMadi2SlotFacade slotAFacade = moduleFacade.getSlotFacade(0);
        ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> slotAChMode = getChModeProperty(slotAFacade);
        // B starts right after the channels used by A
        myChannelOffset.bind(Bindings.createIntegerBinding(() -> {
            ProdigyMadi2SlotFacade.ChannelCount chMode = slotAChMode.get();
            ASMData.ClockRange multiplier = clockRange.get();
            // The channel count comes from A's mode scaled by the current clock range.
            // ChannelMode.getFromChannels then maps that count onto a ChannelMode, and the offset
            // is that mode's channel count rather than the raw number.
            int channelNumber = chMode.getChannelNumber(multiplier);
            ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);

            return closestMode.getChannels();
        }, slotAChMode, clockRange));
    }
}
