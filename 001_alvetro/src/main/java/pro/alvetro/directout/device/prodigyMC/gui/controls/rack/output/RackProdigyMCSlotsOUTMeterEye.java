/*
 * Drives a rack meter over 64 slot output channels starting at SLOT1_START, eight channels per
 * slot across eight slots. setup allocates the slot module array, and linkToProperties fills it
 * and installs the double-click handler. updateStatus reads the module codes to enable or disable
 * each slot's channels and applies the slots mute. The calls must come in that order, since each
 * step uses fields set by the one before.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.rack.output;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultMeterEye;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RackProdigyMCSlotsOUTMeterEye extends DefaultMeterEye {
    private PropertyFX[] slotModules;
    private PropertyFX muteSlotsProperty;

    public RackProdigyMCSlotsOUTMeterEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 24, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // One status property per slot; the array must exist before linkToProperties stores into
        // it.
        slotModules = new PropertyFX[8];
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
                // A double-click while a popup is showing is ignored, so it does not also open the
                // output slots tab.
                if (isPopupShowing())
                    return;
                GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
                        ProdigyMCTabNames.OUTPUT,
                        ProdigyTabNames.Output.SLOTS,
                        ProdigyTabNames.InputOutput.Slots.SLOTS_4);
            }
        });
        changeChannels(virtualDeviceFX.getFlattenChannelOutList(), ProdigyMCData.ChannelsOffset.SLOT1_START.getValue(), 64);
        for (int i = 1; i <= 8; i++)
            slotModules[i - 1] = virtualDeviceFX.getStatusProperty("slot" + i + "Module");
        muteSlotsProperty = virtualDeviceFX.getProperty("muteAllSlots");
    }

    public void updateStatus() {
        // Only a value equal to Boolean true mutes; any other non-null value unmutes.
        setMuteAll(muteSlotsProperty.getValue().equals(true));
        for (int i = 0; i < 8; i++) {
            // Each slot owns channels i*8 to i*8+7, so the third slot (i = 2) covers channels 16
            // to 23.
            ProdigyData.IOSlot fromCode = ProdigyData.IOSlot.getFromCode((Integer) slotModules[i].getValue());
            switch (fromCode) {
                case AN8_I_AKM:
                case AN8_I_ESS:
                case MIC8_LINE_I_AKM:
                case MIC8_LINE_I_ESS:
                case MIC_HD_I_AKM:
                case MIC_HD_I_ESS:
                // Codes in this group, EMPTY included, disable all eight of the slot's channels.
                case EMPTY:
                    for (int j = 0; j < 8; j++)
                        setChannelDisabled((i * 8) + j, true);
                    break;
                case AN8_O_AKM:
                case AN8_O_ESS:
                case AN8_O_CIRRUS:
                case AN8_IO_AKM:
                case AN8_IO_HYBRID:
                case AN8_IO_ESS:
                case AN8_IO_CIRRUS:
                case AES4_IO:
                case AES4_SRC_IO:
                case AES4_SRC_IO_2:
                case MIC8_LINE_IO_AKM:
                case MIC8_LINE_IO_HYBRID:
                case MIC8_LINE_IO_ESS:
                case MIC8_LINE_IO_CIRRUS:
                case MIC_HD_IO_CIRRUS:
                case MIC_HD_IO_AKM:
                case MIC_HD_IO_HYBRID:
                case MIC_HD_IO_ESS:
                    for (int j = 0; j < 8; j++)
                        setChannelDisabled((i * 8) + j, false);
                    break;
                // Any other code leaves the slot's channels as earlier updates set them.
                default:
                    break;
            }
        }
    }
}
