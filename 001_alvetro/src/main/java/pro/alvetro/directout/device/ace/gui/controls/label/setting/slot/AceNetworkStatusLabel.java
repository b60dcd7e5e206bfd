/*
 * Shows the inherited slot name in upper case with a suffix that depends on the network module
 * type, disabling the label only when the module is empty.
 */
package pro.alvetro.directout.device.ace.gui.controls.label.setting.slot;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.directout.gui.ace.controls.label.setting.slot.AceSlotStatusLabel;

public class AceNetworkStatusLabel extends AceSlotStatusLabel {

    public AceNetworkStatusLabel(VirtualDeviceFX virtualDeviceFX, int slotNameOrdinal) {
        super(virtualDeviceFX, slotNameOrdinal);
    }

    public void updateStatus() {
        String theName = this.name.get();
        theName = theName.toUpperCase();

        AceData.SlotType theModule = this.module.get();
        // Converting through the numeric code turns any SlotType into a NetworkSlot, so the switch
        // below can match network cases.
        int code = theModule.getCode();
        AceData.NetworkSlot fromCode = AceData.NetworkSlot.getFromCode(code);

        switch (fromCode) {
            case EMPTY -> {
                // A blank or whitespace-only name on an empty slot shows as "-" instead of
                // nothing.
                if (theName.trim().isEmpty()) {
                    theName = "-";
                }
                this.setText(theName);
                this.setDisabled(true);
            }

            case SG_IO -> {
                this.setText(theName + " - SOUNDGRID");
                this.setDisabled(false);
            }

            // For example, a name "main" with a DANTE_IO module shows "MAIN - PTP".
            case RAV_IO, DANTE_IO, MILAN_IO -> {
                this.setText(theName + " - PTP");
                this.setDisabled(false);
            }

            // Other network modules show the plain upper-case name, enabled.
            default -> {
                this.setText(theName);
                this.setDisabled(false);
            }
        }
    }
}
