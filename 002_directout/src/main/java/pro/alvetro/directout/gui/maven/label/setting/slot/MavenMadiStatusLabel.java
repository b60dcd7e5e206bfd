/*
 * Shows a MADI slot's name in upper case, greyed out when the slot holds no module.
 */
package pro.alvetro.directout.gui.maven.label.setting.slot;

import java.util.Objects;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiStatusLabel extends MavenSlotStatusLabel {

    public MavenMadiStatusLabel(VirtualDeviceFX virtualDeviceFX, int slotNamesOrdinal) {
        super(virtualDeviceFX, slotNamesOrdinal);
    }

    @Override
    public void updateStatus() {
        String theName = name.get();
        theName = theName.toUpperCase();
        setText(theName);

        ASMData.SlotType theModule = module.get();
        // Only the MADISlot.EMPTY value disables the label; any other module value enables it.
        boolean isEmpty = Objects.equals(theModule, MavenData.MADISlot.EMPTY);
        setDisabled(isEmpty);
    }
}
