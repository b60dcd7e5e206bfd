/*
 * Supplies section "eq", plus the eq index, filter index and float value, to
 * AbstractSetFirEqFilterQ2.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetFirEqFilterQ2 extends AbstractSetFirEqFilterQ2 {
  public SetFirEqFilterQ2(ProdigyMPController controller, int eq, int filter, float newValue) {
    super(controller, "eq", eq, filter, newValue);
  }
}
