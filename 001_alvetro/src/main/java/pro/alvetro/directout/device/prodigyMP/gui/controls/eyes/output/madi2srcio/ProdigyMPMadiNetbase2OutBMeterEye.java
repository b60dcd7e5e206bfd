/*
 * A meter eye for slot B of the network-2 MADI netbase output. A double click opens the output
 * tab, network 2, 96-channel page. The linking step binds myChannelOffset to slot A's
 * channel-count mode combined with clockRange. Slot B's channels therefore start after however
 * many channels slot A currently occupies, and the offset updates by itself when either input
 * changes.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.madi2srcio;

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
import pro.alvetro.directout.gui.prodigy.metereye.madi2srcio.output.ProdigyMadiNetbaseOutputMeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadiNetbase2OutBMeterEye extends ProdigyMadiNetbaseOutputMeterEye {

    public ProdigyMPMadiNetbase2OutBMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade) {
        // Slot index 1 shares the network-2 start with slot A; the bound offset separates the two.
        super(virtualDeviceFX, moduleFacade, 1, ProdigyMPData.ChannelsOffset.NETWORK2_START.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // A click made while a popup is open does not navigate.
                if (isPopupShowing()) {
                    return;
                }
                // Only an exact count of 2 navigates; a triple click is ignored.
                if (event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
                            ProdigyMPTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK2,
                            ProdigyTabNames.InputOutput.Network2.NETWORK2_96);
                }
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The base links its properties first, and then this offset binding is added.
        super.linkToProperties(virtualDeviceFX);

        // Slot A's facade is read, not this eye's own, because the offset is sized by slot A.
        ProdigyMadi2SlotFacade slotAFacade = moduleFacade.getSlotFacade(0);
        // Together with clockRange, this is a declared dependency of the binding below.
        ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> slotAChMode = getChModeProperty(slotAFacade);

        // Slot B starts after the channels used by slot A
        myChannelOffset.bind(Bindings.createIntegerBinding(() -> {
            // This is recomputed on every invalidation of slotAChMode or clockRange. While bound,
            // myChannelOffset cannot be set directly.
            ProdigyMadi2SlotFacade.ChannelCount chMode = slotAChMode.get();
            ASMData.ClockRange multiplier = clockRange.get();
            // The same mode can give different channel counts under different clock ranges.
            int channelNumber = chMode.getChannelNumber(multiplier);
            // The count is snapped to a ChannelMode, and that mode's channel total becomes the
            // offset.
            ChannelMode closestMode = ChannelMode.getFromChannels(channelNumber);
            return closestMode.getChannels();
        }, slotAChMode, clockRange));
    }

}
