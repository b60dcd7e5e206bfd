/*
 * Extends the input manager patch panel by filling four FXML grids with input meter eyes. Most
 * meters draw from the device's flattened input channel list. Slots, MADI and network each get two
 * meters in their grid, at positions 0,0 and 0,1, and the other grid gets the eight generator
 * channels. The MADI and network labels are bound to slot name properties rather than fixed text.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.sourcepatch;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.scene.layout.GridPane;

import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.inmng.InputManagerPatchPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCInputManagerPatchPanel extends InputManagerPatchPanel {

    @FXML
    private GridPane slotGrid;

    @FXML
    private GridPane madiGrid;

    @FXML
    private GridPane netGrid;

    @FXML
    private GridPane otherGrid;

    public ProdigyMCInputManagerPatchPanel(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {
        super(entryFacade, screenX, screenY);
    }

    @Override
    protected void init(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {
        super.init(entryFacade, screenX, screenY);

        // The device comes from the entry facade's input manager, so every meter reads the same
        // device as the entry being patched.
        VirtualDeviceFX virtualDeviceFX = entryFacade.getInputManagerFacade().getVirtualDeviceFX();

        // The 64 slot inputs are split into two 32-channel meters with fixed labels, the second
        // starting at SLOT5_START.
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMCData.ChannelsOffset.SLOT1_START.getValue(), 32, "SLOTS 1-32", slotGrid, 0, 0);
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMCData.ChannelsOffset.SLOT5_START.getValue(), 32, "SLOTS 33-64", slotGrid, 0, 1);

        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMCData.ChannelsOffset.MADI1_START.getValue(), 64, ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(8).nameProperty(), madiGrid, 0, 0);
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMCData.ChannelsOffset.MADI2_START.getValue(), 64, ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(9).nameProperty(), madiGrid, 0, 1);

        // Both network meters use slot name 10 and start at NETWORK_START, the second 64 channels
        // later. Bindings.concat appends A or B, so each label tracks the current name.
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMCData.ChannelsOffset.NETWORK_START.getValue(), 64, Bindings.concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(10).nameProperty(), " A"), netGrid, 0, 0);
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMCData.ChannelsOffset.NETWORK_START.getValue() + 64, 64, Bindings.concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(10).nameProperty(), " B"), netGrid, 0, 1);

        // Generators come from their own channel type's complete list rather than the flattened
        // list, so the start index is 0.
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getChannelTypeInFromName("GENERATOR").getCompleteChannelInList(), 0, 8, "Generators", otherGrid, 0, 0);
    }

}
