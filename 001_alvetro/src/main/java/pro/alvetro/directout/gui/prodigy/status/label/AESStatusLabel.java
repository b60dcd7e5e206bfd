/*
 * Shows the text "AES3", enabled only when at least one I/O slot holds an AES4 module. The slot
 * count is stored as the "slotsNumber" control parameter. setup allocates one property per slot
 * and linkToProperties fills them, so setup must run before linkToProperties, and both must run
 * before updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.status.label;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AESStatusLabel extends DefaultLabel {

    private PropertyFX[] modules;

    public AESStatusLabel(VirtualDeviceFX virtualDeviceFX, int IOSlotsNumber) {

        super(virtualDeviceFX,
                new DefaultControlParameter("slotsNumber", IOSlotsNumber));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        int slotsNumber = (int)getParameters().get("slotsNumber");
        modules = new PropertyFX[slotsNumber];
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        int slotsNumber = (int)getParameters().get("slotsNumber");

        for (int i = 1; i <= slotsNumber; i++) {
            // Status names are 1-based while the array is 0-based: with 3 slots, "slot1Module" to
            // "slot3Module" go into modules[0] to modules[2].
            modules[i - 1] = virtualDeviceFX.getStatusProperty("slot" + i + "Module");
        }
    }

    @Override
    public void updateStatus() {

        boolean present = false;

        int slotsNumber = (int)getParameters().get("slotsNumber");
        for (int i = 0; i < slotsNumber; i++) {
            // Either the AES4_IO code or the AES4_SRC_IO code in any slot enables the label. The
            // loop keeps going after a match, which does not change the result.
            if (modules[i].getValue().equals(ProdigyData.IOSlot.AES4_IO.getCode())) {
                present = true;
            }

            if (modules[i].getValue().equals(ProdigyData.IOSlot.AES4_SRC_IO.getCode())) {
                present = true;
            }
        }

        // The text is the same in both branches; only the disabled state differs.
        if (! present) {
            setText("AES3"); //display entire AES3 string too
            setDisabled(true);
        } else {
            setText("AES3");
            setDisabled(false);
        }
    }
}
