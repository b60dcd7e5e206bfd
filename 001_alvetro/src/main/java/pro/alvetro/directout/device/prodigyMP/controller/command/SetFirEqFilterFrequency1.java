/*
 * Passes "eq" as the section, along with the eq index, the filter index and the double value, to
 * AbstractSetFirEqFilterFrequency1.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetFirEqFilterFrequency1 extends AbstractSetFirEqFilterFrequency1 {
  public SetFirEqFilterFrequency1(ProdigyMPController controller, int eq, int filter, double newValue) {
    super(controller, "eq", eq, filter, newValue);
  }
}
