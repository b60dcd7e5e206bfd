/*
 * Shows the inherited slot name in upper case and disables the label when the inherited module
 * value equals the empty MADI slot.
 */
package pro.alvetro.directout.device.ace.gui.controls.label.setting.slot;

import java.util.Objects;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.directout.gui.ace.controls.label.setting.slot.AceSlotStatusLabel;

public class AceMadiStatusLabel extends AceSlotStatusLabel {
    public AceMadiStatusLabel(VirtualDeviceFX virtualDeviceFX, int slotNamesOrdinal) {
        super(virtualDeviceFX, slotNamesOrdinal);
    }

    public void updateStatus() {
        String theName = this.name.get();
        theName = theName.toUpperCase();

        this.setText(theName);

        AceData.SlotType theModule = this.module.get();
        // Only the MADI slot's EMPTY value disables the label; any other module value, including
        // null, leaves it enabled.
        boolean isEmpty = Objects.equals(theModule, AceData.MADISlot.EMPTY);
        this.setDisabled(isEmpty);
    }
}
