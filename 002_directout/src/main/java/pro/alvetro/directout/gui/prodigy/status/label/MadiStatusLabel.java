/*
 * Shows a MADI slot's name in upper case and disables the label when the slot's module equals
 * MADISlot.EMPTY. It relies on name and module having been set by
 * SlotStatusLabel.linkToProperties.
 */
package pro.alvetro.directout.gui.prodigy.status.label;

import java.util.Objects;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiStatusLabel extends SlotStatusLabel {

  public MadiStatusLabel(VirtualDeviceFX virtualDeviceFX, int ordinal) {
    super(virtualDeviceFX, ordinal);
  }

  public void updateStatus() {
    String theName = name.get();
    theName = theName.toUpperCase();
    ASMData.SlotType theModule = module.get();
    boolean slotEmpty = Objects.equals(theModule, ProdigyData.MADISlot.EMPTY);
    setText(theName);
    setDisabled(slotEmpty);
  }

}
