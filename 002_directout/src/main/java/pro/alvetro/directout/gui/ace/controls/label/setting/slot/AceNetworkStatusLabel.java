/*
 * Shows a network slot's upper-cased name with a suffix chosen by module type, and disables the
 * label for an empty slot.
 */
package pro.alvetro.directout.gui.ace.controls.label.setting.slot;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceNetworkStatusLabel extends AceSlotStatusLabel {
    public AceNetworkStatusLabel(VirtualDeviceFX virtualDeviceFX, int slotNameOrdinal) {
        super(virtualDeviceFX, slotNameOrdinal);
    }

    @Override
    public void updateStatus() {
        String theName = name.get();
        theName = theName.toUpperCase();

        ASMData.SlotType theModule = module.get();
        int code = theModule.getCode();
        // The generic SlotType is converted through its numeric code to a NetworkSlot so the
        // switch can branch on the enum constants.
        AceData.NetworkSlot fromCode = AceData.NetworkSlot.getFromCode(code);

        switch (fromCode) {
            case EMPTY:
                // A blank name, e.g. "  ", becomes "-" so an empty slot still shows something.
                if (theName.trim().isEmpty()) {
                    theName = "-";
                }

                setText(theName);
                setDisabled(true);
                break;
            case SG_IO:
                setText(theName + " - SOUNDGRID");
                setDisabled(false);
                break;
            case RAV_IO:
            // These three module types share the " - PTP" suffix; e.g. the name "net" gives "NET -
            // PTP".
            case DANTE_IO:
            case MILAN_IO:
                setText(theName + " - PTP");
                setDisabled(false);
                break;
            default:
                setText(theName);
                setDisabled(false);
                break;
        }
    }
}
