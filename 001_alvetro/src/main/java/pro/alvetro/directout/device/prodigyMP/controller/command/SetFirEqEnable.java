/*
 * Fixes the section name to "eq" and hands the eq index and enable flag to AbstractSetFirEqEnable.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetFirEqEnable extends AbstractSetFirEqEnable {
  public SetFirEqEnable(ProdigyMPController controller, int eq, boolean newValue) {
    super(controller, "eq", eq, newValue);
  }
}
