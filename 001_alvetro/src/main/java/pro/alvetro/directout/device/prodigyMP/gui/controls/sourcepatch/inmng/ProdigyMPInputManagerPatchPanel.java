/*
 * Builds the input manager source patch panel by laying out groups of meter eyes over the device's
 * flattened input channel list. Each group is given a start offset, a channel count, a header and
 * a grid with two trailing numbers. The hardware groups go into hwUpperGrid and hwLowerGrid, and
 * the generator group goes into otherGrid. Headers after the slot group come from the slot name
 * facades, so they are observable and follow renames of slots 4 to 7.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.sourcepatch.inmng;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.scene.layout.GridPane;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.inmng.InputManagerPatchPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPInputManagerPatchPanel extends InputManagerPatchPanel {

    @FXML
    private GridPane hwUpperGrid;
    @FXML
    private GridPane hwLowerGrid;
    @FXML
    private GridPane otherGrid;

    public ProdigyMPInputManagerPatchPanel(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {
        super(entryFacade, screenX, screenY);
    }

    @Override
    protected void init(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {
        // The parent's init runs first; the grids are only read after it returns.
        super.init(entryFacade, screenX, screenY);

        VirtualDeviceFX virtualDeviceFX = entryFacade.getInputManagerFacade().getVirtualDeviceFX();

        // The slot group covers 32 channels starting at SLOT1_START and has the fixed header
        // "SLOTS". The two MADI groups cover 64 channels each.
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMPData.ChannelsOffset.SLOT1_START.getValue(), 32, "SLOTS", hwUpperGrid, 0, 0);
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMPData.ChannelsOffset.MADI1_START.getValue(), 64, ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(4).nameProperty(), hwUpperGrid, 1, 0);
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMPData.ChannelsOffset.MADI2_START.getValue(), 64, ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(5).nameProperty(), hwUpperGrid, 2, 0);

        // Each network input is split into two 64-channel halves. For example, A covers
        // NETWORK1_START to NETWORK1_START+63 and B starts at NETWORK1_START+64. Bindings.concat
        // keeps the " A"/" B" suffix attached as the slot name changes.
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue(), 64, Bindings.concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(6).nameProperty(), " A"), hwLowerGrid, 0, 0);
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue() + 64, 64, Bindings.concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(6).nameProperty(), " B"), hwLowerGrid, 1, 0);

        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMPData.ChannelsOffset.NETWORK2_START.getValue(), 64, Bindings.concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(7).nameProperty(), " A"), hwLowerGrid, 2, 0);
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMPData.ChannelsOffset.NETWORK2_START.getValue() + 64, 64, Bindings.concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(7).nameProperty(), " B"), hwLowerGrid, 3, 0);

        // Unlike the other groups, generators are indexed from 0 within the GENERATOR channel
        // type's own list rather than within the flattened list.
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getChannelTypeInFromName("GENERATOR").getCompleteChannelInList(), 0, 8, "Generators", otherGrid, 0, 0);
    }
}
