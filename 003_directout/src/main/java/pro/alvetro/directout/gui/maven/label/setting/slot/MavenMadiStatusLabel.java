/*
 * Shows the upper-cased slot name of a MADI slot and greys the label out while the slot holds
 * MADIData EMPTY.
 */
package pro.alvetro.directout.gui.maven.label.setting.slot;

import java.util.Objects;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiStatusLabel extends MavenSlotStatusLabel {

    public MavenMadiStatusLabel(VirtualDeviceFX virtualDeviceFX, int slotNamesOrdinal) {
        super(virtualDeviceFX, slotNamesOrdinal);
    }

    public void updateStatus() {
        String theName = name.get();
        theName = theName.toUpperCase();
        this.setText(theName);
        MavenData.SlotType theModule = module.get();
        // Only the MADI EMPTY value disables the label; any other module, or null, leaves it
        // enabled.
        boolean isEmpty = Objects.equals(theModule, MavenData.MADISlot.EMPTY);
        this.setDisabled(isEmpty);
    }

}
