/*
 * Forwards section "eq", the eq index and the double gain to AbstractSetFirEqOverallGain.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetFirEqOverallGain extends AbstractSetFirEqOverallGain {
  public SetFirEqOverallGain(ProdigyMPController controller, int eq, double newValue) {
    super(controller, "eq", eq, newValue);
  }
}
