/*
 * Fixes the section to "eq" and forwards the eq index, filter index and float value to
 * AbstractSetFirEqFilterGain.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetFirEqFilterGain extends AbstractSetFirEqFilterGain {
  public SetFirEqFilterGain(ProdigyMPController controller, int eq, int filter, float newValue) {
    super(controller, "eq", eq, filter, newValue);
  }
}
