/*
 * Supplies section "eq", plus the eq index, filter index and float value, to
 * AbstractSetFirEqFilterQ1.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetFirEqFilterQ1 extends AbstractSetFirEqFilterQ1 {
  public SetFirEqFilterQ1(ProdigyMPController controller, int eq, int filter, float newValue) {
    super(controller, "eq", eq, filter, newValue);
  }
}
