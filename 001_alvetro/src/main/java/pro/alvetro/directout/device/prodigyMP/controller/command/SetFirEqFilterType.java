/*
 * Forwards section "eq", the eq index, the filter index and the integer type value to
 * AbstractSetFirEqFilterType.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetFirEqFilterType extends AbstractSetFirEqFilterType {
  public SetFirEqFilterType(ProdigyMPController controller, int eq, int filter, int newValue) {
    super(controller, "eq", eq, filter, newValue);
  }
}
