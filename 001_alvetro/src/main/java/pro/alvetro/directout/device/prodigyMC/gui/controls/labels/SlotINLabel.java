/*
 * Label for one 8-channel input block on the home meter view, whose text, visibility and
 * double-click target follow the meter binding mode. The constructor derives slotNumber from
 * startingChannel. linkToProperties resolves that slot's module property plus the mode, MADI and
 * network module properties, then installs a double-click handler that opens the Input tab section
 * for the current mode. updateStatus shows the slot's input description in SLOT mode; in the other
 * modes it shows a channel range, or hides the label when the selected module reads as empty.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.labels;

import java.util.Map;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SlotINLabel extends DefaultLabel {
    private PropertyFX slotModule;
    private PropertyFX homeMetersMode;

    private PropertyFX madi1Module;
    private PropertyFX madi2Module;
    private PropertyFX networkModule;

    public SlotINLabel(VirtualDeviceFX virtualDeviceFX, int startingChannel) {
        // Integer division maps each 8-channel block to a 1-based slot: channel 1 gives slot 1,
        // channel 9 gives slot 2, and channel 57 gives slot 8.
        super(virtualDeviceFX, new DefaultControlParameter("startingChannel", startingChannel), new DefaultControlParameter("slotNumber", ((startingChannel - 1) / 8) + 1));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Reads back the slotNumber parameter passed in the constructor and uses it to pick this
        // slot's status property; slot 3 gives "slot3Module".
        int slotNumber = (Integer) getParameters().get("slotNumber");
        slotModule = virtualDeviceFX.getStatusProperty("slot" + slotNumber + "Module");

        homeMetersMode = virtualDeviceFX.getGuiProperty("homeMetersMode");
        madi1Module = virtualDeviceFX.getStatusProperty("madi1Module");
        madi2Module = virtualDeviceFX.getStatusProperty("madi2Module");
        networkModule = virtualDeviceFX.getStatusProperty("network1Module");

        setOnMouseClicked(event -> {
            // Only a double click acts, and the mode is re-read at click time rather than cached.
            if (event.getClickCount() == 2) {
                ProdigyMCData.MeterBindingMode bindingMode = ProdigyMCData.MeterBindingMode.getFromCode((Integer) homeMetersMode.getValue());
                switch (bindingMode) {
                    case SLOT:
                        // (slotNumber - 1) / 4 is 0 for slots 1 to 4, which selects the first
                        // sub-tab; slots 5 and up select the second. For example, slot 5 opens
                        // SLOTS_8.
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMCTabNames.INPUT, ProdigyTabNames.Input.SLOTS, ((slotNumber - 1) / 4 == 0 ? ProdigyTabNames.InputOutput.Slots.SLOTS_4 : ProdigyTabNames.InputOutput.Slots.SLOTS_8));
                        break;
                    case MADI1:
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMCTabNames.INPUT, ProdigyTabNames.Input.MADI1, ((slotNumber - 1) / 4 == 0 ? ProdigyTabNames.InputOutput.Madi1.MADI1_32 : ProdigyTabNames.InputOutput.Madi1.MADI1_64));
                        break;
                    case MADI2:
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMCTabNames.INPUT, ProdigyTabNames.Input.MADI1, ((slotNumber - 1) / 4 == 0 ? ProdigyTabNames.InputOutput.Madi2.MADI2_32 : ProdigyTabNames.InputOutput.Madi2.MADI2_64));
                        break;
                    case NETWORK1_64:
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMCTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ((slotNumber - 1) / 4 == 0 ? ProdigyTabNames.InputOutput.Network.NETWORK_32 : ProdigyTabNames.InputOutput.Network.NETWORK_64));
                        break;
                    case NETWORK65_128:
                        // The upper network bank targets the NETWORK_96 and NETWORK_128 sub-tabs,
                        // using the same slot split.
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMCTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ((slotNumber - 1) / 4 == 0 ? ProdigyTabNames.InputOutput.Network.NETWORK_96 : ProdigyTabNames.InputOutput.Network.NETWORK_128));
                        break;
                }
            }
        });
    }

    @Override
    public void updateStatus() {
        Map<String, Object> parameters = getParameters();
        ProdigyMCData.MeterBindingMode bindingMode = ProdigyMCData.MeterBindingMode.getFromCode((Integer) homeMetersMode.getValue());
        switch (bindingMode) {
            case SLOT:
                // Every occurrence of the empty slot's input description is stripped, so an empty
                // slot shows blank text. Visibility is not changed in this mode.
                ProdigyData.IOSlot ioSlot = ProdigyData.IOSlot.getFromCode((Integer) slotModule.getValue());
                String inputDescription = ioSlot.getInputDescription();
                inputDescription = inputDescription.replace(ProdigyData.IOSlot.EMPTY.getInputDescription(), "");
                setText(inputDescription);
                break;
            case MADI1:
                // The raw module value is compared with the EMPTY code. If they match, the label
                // is hidden and returns early, leaving its old text in place.
                if (madi1Module.getValue().equals(ProdigyData.MADISlot.EMPTY.getCode())) {
                    setVisible(false);
                    return;
                }
                setVisible(true);
                int startingChannel = (int) parameters.get("startingChannel");
                // Eight channels per label: startingChannel 9 gives "IN 9-16".
                setText("IN " + startingChannel + "-" + (startingChannel + 7));
                break;
            case MADI2:
                if (madi2Module.getValue().equals(ProdigyData.MADISlot.EMPTY.getCode())) {
                    setVisible(false);
                    return;
                }
                setVisible(true);
                startingChannel = (int) parameters.get("startingChannel");
                setText("IN " + startingChannel + "-" + (startingChannel + 7));
                break;
            case NETWORK1_64:
                if (networkModule.getValue().equals(ProdigyData.NetworkSlot.EMPTY.getCode())) {
                    setVisible(false);
                    return;
                }
                setVisible(true);
                startingChannel = (int) parameters.get("startingChannel");
                setText("IN " + startingChannel + "-" + (startingChannel + 7));
                break;
            case NETWORK65_128:
                if (networkModule.getValue().equals(ProdigyData.NetworkSlot.EMPTY.getCode())) {
                    setVisible(false);
                    return;
                }
                setVisible(true);
                // For example, startingChannel 57 gives "IN 121-128".
                startingChannel = (int) parameters.get("startingChannel");
                // the upper network bank continues after channel 64
                setText("IN " + (startingChannel + 64) + "-" + (startingChannel + 7 + 64));
                break;
        }
    }
}
