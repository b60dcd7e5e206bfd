/*
 * Shows a slot's name in upper case and disables the label while the slot's module equals
 * MADISlot.EMPTY, using the name and module properties linked by AceSlotStatusLabel.
 */
package pro.alvetro.directout.gui.ace.controls.label.setting.slot;

import java.util.Objects;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMadiStatusLabel extends AceSlotStatusLabel {
    public AceMadiStatusLabel(VirtualDeviceFX virtualDeviceFX, int slotNamesOrdinal) {
        super(virtualDeviceFX, slotNamesOrdinal);
    }

    @Override
    public void updateStatus() {
        String theName = name.get();
        theName = theName.toUpperCase();

        setText(theName);

        ASMData.SlotType theModule = module.get();
        boolean isEmpty = Objects.equals(theModule, AceData.MADISlot.EMPTY);
        setDisabled(isEmpty);
    }
}
