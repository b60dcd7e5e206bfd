/*
 * Shows the inherited slot name in upper case and disables the label when the slot's module is the
 * EMPTY MADI slot type.
 */
package pro.alvetro.directout.gui.prodigy.status.label;

import java.util.Objects;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiStatusLabel extends SlotStatusLabel {


    public MadiStatusLabel(VirtualDeviceFX virtualDeviceFX, int ordinal) {

        super(virtualDeviceFX, ordinal);
    }

    @Override
    public void updateStatus() {

        String theName = name.get();
        theName = theName.toUpperCase();
        ProdigyData.SlotType theModule = module.get();

        // Objects.equals treats a null module as not empty, so the label stays enabled in that
        // case.
        boolean slotEmpty = Objects.equals(theModule,ProdigyData.MADISlot.EMPTY);

        setText(theName);
        setDisabled(slotEmpty);
    }
}
