/*
 * Builds the rack meter for the second MADI input block, bound to the input channel type at index
 * 9 and starting at the MADI2 offset in the flattened input list. The constructor calls setup
 * itself right after the superclass constructor, so the click handler, channel binding and layer
 * removal are all in place once construction ends.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.rack.input;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RackProdigyMCMadi2INMeterEye extends MeterEye {

    public RackProdigyMCMadi2INMeterEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 24);
        setup(virtualDeviceFX);
    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Only a primary double click opens the MADI2 input tab, and any primary click is ignored
        // while the meter's popup is showing.
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (isPopupShowing()) {
                    return;
                }
                if (event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMCTabNames.INPUT, ProdigyTabNames.Input.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32);
                }
            }
        });
        ChannelTypeInFX channelTypeIn = virtualDeviceFX.getChannelTypeInList().get(9);
        // The channel count comes from the type's valid-channels property, passed as the property
        // rather than its current value.
        changeChannels(virtualDeviceFX.getFlattenChannelInList(), ProdigyMCData.ChannelsOffset.MADI2_START.getValue(), channelTypeIn.validChannelsProperty());

        removeLayer("pad");
        removeLayer("phantom");

    }
}
