/*
 * Shows a network slot's upper-cased name, with the module's family appended. The module's code is
 * mapped back to a NetworkSlot value to choose the suffix, and the label is disabled only for an
 * empty slot.
 */
package pro.alvetro.directout.gui.maven.label.setting.slot;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetworkStatusLabel extends MavenSlotStatusLabel {

    public MavenNetworkStatusLabel(VirtualDeviceFX virtualDeviceFX, int slotNameOrdinal) {
        super(virtualDeviceFX, slotNameOrdinal);
    }

    @Override
    public void updateStatus() {
        String theName = name.get();
        theName = theName.toUpperCase();

        ASMData.SlotType theModule = module.get();
        int code = theModule.getCode();
        // Going through the numeric code lets the switch work on a NetworkSlot whatever SlotType
        // instance the property holds.
        MavenData.NetworkSlot fromCode = MavenData.NetworkSlot.getFromCode(code);
        switch (fromCode) {
            case EMPTY:
                // A blank name on an empty slot becomes "-" so the label is never visually empty.
                if (theName.trim().isEmpty()) theName = "-";
                setText(theName);
                setDisabled(true);
                break;
            case SG_SRC_IO:
            case SG_IO:
                // Example: name "slot a" with SG_IO gives "SLOT A - SOUNDGRID".
                setText(theName + " - SOUNDGRID");
                setDisabled(false);
                break;
            case RAV_SRC_IO:
            case DANTE_SRC_IO:
            case MILAN_SRC_IO:
            case RAV_IO:
            case DANTE_IO:
            case MILAN_IO:
                // All RAVENNA, Dante and Milan variants, with or without SRC, share the PTP
                // suffix.
                setText(theName + " - PTP");
                setDisabled(false);
                break;
            // Any other network module shows just the upper-cased name and stays enabled.
            default:
                setText(theName);
                setDisabled(false);
        }
    }
}
