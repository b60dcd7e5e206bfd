/*
 * Shows the upper-cased name of a network slot, with a suffix for the clocking family of its
 * module, and disables the label for an empty slot.
 */
package pro.alvetro.directout.gui.maven.label.setting.slot;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetworkStatusLabel extends MavenSlotStatusLabel {

    public MavenNetworkStatusLabel(VirtualDeviceFX virtualDeviceFX, int slotNameOrdinal) {
        super(virtualDeviceFX, slotNameOrdinal);
    }

    public void updateStatus() {
        String theName = name.get();
        theName = theName.toUpperCase();
        MavenData.SlotType theModule = module.get();
        int code = theModule.getCode();
        // The module's numeric code is mapped to a NetworkSlot constant, so the switch works on
        // that enum whatever SlotType the property holds.
        MavenData.NetworkSlot fromCode = MavenData.NetworkSlot.getFromCode(code);
        switch (fromCode) {
            case EMPTY :
                // A blank name shows "-" so the disabled label is not empty; a name like "net a"
                // shows "NET A".
                theName = theName.trim().isEmpty() ? "-" : theName;
                this.setText(theName);
                this.setDisabled(true);
                break;
            case SG_IO :
            case SG_SRC_IO :
                this.setText(theName + " - SOUNDGRID");
                this.setDisabled(false);
                break;
            case RAV_IO :
            case RAV_SRC_IO :
            case DANTE_IO :
            case DANTE_SRC_IO :
            case MILAN_IO :
            case MILAN_SRC_IO :
                // The RAVENNA, Dante and Milan variants, with or without SRC, all get the PTP
                // suffix, for example "NET A - PTP".
                this.setText(theName + " - PTP");
                this.setDisabled(false);
                break;
            default :
                // Any other network module shows the bare upper-cased name and stays enabled.
                this.setText(theName);
                this.setDisabled(false);
                break;
        }
    }

}
