/*
 * Passes "eq" as the section, along with the eq index, the filter index and the double value, to
 * AbstractSetFirEqFilterFrequency2.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetFirEqFilterFrequency2 extends AbstractSetFirEqFilterFrequency2 {
  public SetFirEqFilterFrequency2(ProdigyMPController controller, int eq, int filter, double newValue) {
    super(controller, "eq", eq, filter, newValue);
  }
}
