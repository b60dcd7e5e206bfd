/*
 * Shows the upper-cased slot name with a suffix chosen from the network module in that slot, and
 * disables the label only for an empty slot.
 */
package pro.alvetro.directout.gui.prodigy.status.label;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NetworkStatusLabel extends SlotStatusLabel {


    public NetworkStatusLabel(VirtualDeviceFX virtualDeviceFX, int ordinal) {

        super(virtualDeviceFX, ordinal);
    }

    @Override
    public void updateStatus() {

        String theName = name.get();
        theName = theName.toUpperCase();

        ProdigyData.SlotType theModule = module.get();
        int code = theModule.getCode();
        // The module is mapped back through its numeric code to a NetworkSlot value before the
        // switch.
        ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);

        switch (fromCode) {
            case EMPTY:
                // A blank name is replaced by "-" so that an empty slot still shows some text.
                if (theName.trim().isEmpty()) {
                    theName = "-";
                }
                setText(theName);
                setDisabled(true);
                break;

            case SG_IO:
            case SG_SRC_IO:
                setText(theName + " - SOUNDGRID");
                setDisabled(false);
                break;

            case RAV_IO:
            case DANTE_IO:
            case MILAN_IO:

            case RAV_SRC_IO:
            case DANTE_SRC_IO:
            case MILAN_SRC_IO:

            case MADI2_SRC_IO:
            case MADI2_BNC_SRC_IO:
            case MADI4_IO:
            case MADI4_SFP_IO:

                // All these module types share the PTP suffix; for example, the name "net 1"
                // becomes "NET 1 - PTP".
                setText(theName + " - PTP");
                setDisabled(false);
                break;
            // Any other type leaves the text and the disabled state as the last update set them.
            default:
                break;
        }
    }
}
