/*
 * Shows a network slot's name in upper case with a suffix chosen from the module's network slot
 * type. Both SG types get " - SOUNDGRID", the RAV, DANTE and MILAN types get " - PTP", and other
 * types show the plain name. An empty slot is shown disabled.
 */
package pro.alvetro.directout.gui.prodigy.status.label;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NetworkStatusLabel extends SlotStatusLabel {

  public NetworkStatusLabel(VirtualDeviceFX virtualDeviceFX, int ordinal) {
    super(virtualDeviceFX, ordinal);
  }

  public void updateStatus() {
    String theName = name.get();
    theName = theName.toUpperCase();
    ASMData.SlotType theModule = module.get();
    int code = theModule.getCode();
    // The module's numeric code is mapped to the Prodigy network slot enum that drives the switch.
    ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
    switch (fromCode) {
      case EMPTY:
        // An empty slot with a blank name shows "-" so the label never appears empty.
        if (theName.trim().isEmpty()) {
          theName = "-";
        }
        setText(theName);
        setDisabled(true);
        break;
      case SG_SRC_IO:
      case SG_IO:
        setText(theName + " - SOUNDGRID");
        setDisabled(false);
        break;
      case RAV_SRC_IO:
      case DANTE_SRC_IO:
      case MILAN_SRC_IO:
      case RAV_IO:
      case DANTE_IO:
      case MILAN_IO:
        setText(theName + " - PTP");
        setDisabled(false);
        break;
      default:
        setText(theName);
        setDisabled(false);
        break;
    }
  }

}
