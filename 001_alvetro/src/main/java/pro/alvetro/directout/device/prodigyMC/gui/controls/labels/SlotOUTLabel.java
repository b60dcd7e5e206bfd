/*
 * A double-clickable label for one eight-channel output group. The constructor derives the slot
 * number from the starting channel. linkToProperties looks up the status and GUI properties and
 * installs a double-click handler that opens the output tab for the current meter binding mode.
 * updateStatus reads that same mode to choose the label's text and whether it is shown.
 * linkToProperties must run before updateStatus, because updateStatus reads the fields that
 * linkToProperties assigns.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.labels;

import java.util.Map;

import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class SlotOUTLabel extends DefaultLabel {

    /**
     * Each of these stays null until linkToProperties runs; updateStatus reads homeMetersMode in
     * every case and reads only the module property that matches the current mode.
     */
    private PropertyFX slotModule;
    private PropertyFX homeMetersMode;
    private PropertyFX madi1Module;
    private PropertyFX madi2Module;
    private PropertyFX networkModule;

    /**
     * Channels 1 to 8 map to slot 1. For example, startingChannel 17 gives (17-1)/8+1 = 3.
     */
    public SlotOUTLabel(VirtualDeviceFX virtualDeviceFX, int startingChannel) {
        super(virtualDeviceFX,
                new DefaultControlParameter[]{
                        new DefaultControlParameter("startingChannel", startingChannel),
                        // 8 channels per slot
                        new DefaultControlParameter("slotNumber", (startingChannel -1)/ 8  + 1)
                }
        );
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int slotNumber = (Integer) getParameters().get("slotNumber");
        // The status key is built from the slot number, so slot 3 reads "slot3Module".
        slotModule = virtualDeviceFX.getStatusProperty("slot"+slotNumber+"Module");
        homeMetersMode = virtualDeviceFX.getGuiProperty("homeMetersMode");
        madi1Module = virtualDeviceFX.getStatusProperty("madi1Module");
        madi2Module = virtualDeviceFX.getStatusProperty("madi2Module");
        networkModule= virtualDeviceFX.getStatusProperty("network1Module");

        setOnMouseClicked(event -> {
            // Only double clicks act; single clicks fall through without effect.
            if (((MouseEvent) event).getClickCount() == 2) {
                // The mode is read when the click happens, not when linking, so a later mode
                // change still picks the right tab.
                ProdigyMCData.MeterBindingMode bindingMode = ProdigyMCData.MeterBindingMode.getFromCode((Integer) homeMetersMode.getValue());
                switch (bindingMode) {
                    case SLOT:
                        // (slotNumber-1)/4 is 0 for slots 1 to 4, which opens the first sub-tab.
                        // From slot 5 up it opens the second; for example, slot 5 gives 4/4 = 1,
                        // which opens SLOTS_8.
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{ProdigyMCTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS,(slotNumber-1)/4==0?ProdigyTabNames.InputOutput.Slots.SLOTS_4:ProdigyTabNames.InputOutput.Slots.SLOTS_8});
                        break;
                    case MADI1:
                        // The same split by slot number chooses between the first and second MADI1
                        // sub-tab.
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{ProdigyMCTabNames.OUTPUT, ProdigyTabNames.Output.MADI1,(slotNumber-1)/4==0?ProdigyTabNames.InputOutput.Madi1.MADI1_32:ProdigyTabNames.InputOutput.Madi1.MADI1_64});
                        break;
                    case MADI2:
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{ProdigyMCTabNames.OUTPUT, ProdigyTabNames.Output.MADI2,(slotNumber-1)/4==0?ProdigyTabNames.InputOutput.Madi2.MADI2_32:ProdigyTabNames.InputOutput.Madi2.MADI2_64});
                        break;
                    case NETWORK1_64:
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{ProdigyMCTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK,(slotNumber-1)/4==0?ProdigyTabNames.InputOutput.Network.NETWORK_32:ProdigyTabNames.InputOutput.Network.NETWORK_64});
                        break;
                    case NETWORK65_128:
                        // The upper network range uses the same split, choosing between the 96 and
                        // 128 sub-tabs.
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{ProdigyMCTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK,(slotNumber-1)/4==0?ProdigyTabNames.InputOutput.Network.NETWORK_96:ProdigyTabNames.InputOutput.Network.NETWORK_128});
                        break;
                }
            }
        });
    }

    @Override
    public void updateStatus() {

        Map<String, Object> parameters = getParameters();

        // SLOT mode shows the module's output description. The other modes hide the label while
        // their module reads as empty, and otherwise show this group's channel range.
        switch (ProdigyMCData.MeterBindingMode.getFromCode((Integer) homeMetersMode.getValue())){
            case SLOT:
                ProdigyData.IOSlot ioSlot = ProdigyData.IOSlot.getFromCode((Integer) slotModule.getValue());
                String outputDescription = ioSlot.getOutputDescription();
                // Strips the empty-slot description out of the text, so an empty slot shows as
                // blank text.
                outputDescription = outputDescription.replace(ProdigyData.IOSlot.EMPTY.getOutputDescription(),"");
                setText(outputDescription);
                break;

            case MADI1:

                // The early return skips setText, so a hidden label keeps whatever text it had
                // before.
                if (madi1Module.getValue().equals(ProdigyData.MADISlot.EMPTY.getCode())) {
                    setVisible(false);
                    return;
                } else {
                    setVisible(true);
                }

                int startingChannel = (Integer) parameters.get("startingChannel");

                // For example, startingChannel 9 shows "OUT 9-16".
                setText("OUT " + startingChannel + "-" + (startingChannel+7));
                break;

            case MADI2:

                if (madi2Module.getValue().equals(ProdigyData.MADISlot.EMPTY.getCode())) {
                    setVisible(false);
                    return;
                } else {
                    setVisible(true);
                }

                startingChannel = (Integer) parameters.get("startingChannel");

                setText("OUT " + startingChannel + "-" + (startingChannel+7));
                break;

            case NETWORK1_64:

                // Both network ranges test the same network1Module status.
                if (networkModule.getValue().equals(ProdigyData.NetworkSlot.EMPTY.getCode())) {
                    setVisible(false);
                    return;
                } else {
                    setVisible(true);
                }

                startingChannel = (Integer) parameters.get("startingChannel");

                setText("OUT " + startingChannel + "-" + (startingChannel+7));
                break;

            case NETWORK65_128:

                if (networkModule.getValue().equals(ProdigyData.NetworkSlot.EMPTY.getCode())) {
                    setVisible(false);
                    return;
                } else {
                    setVisible(true);
                }
                startingChannel = (Integer) parameters.get("startingChannel");

                // This range is shifted by 64, so startingChannel 1 shows "OUT 65-72".
                setText("OUT " + (startingChannel + 64) + "-" + (startingChannel + 7 + 64));
                break;
        }

    }
}
