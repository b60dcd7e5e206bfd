/*
 * Fixes the section to "eq" and forwards the eq index, filter index and flag to
 * AbstractSetFirEqFilterEnable.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetFirEqFilterEnable extends AbstractSetFirEqFilterEnable {
  public SetFirEqFilterEnable(ProdigyMPController controller, int eq, int filter, boolean newValue) {
    super(controller, "eq", eq, filter, newValue);
  }
}
