/*
 * Forwards the eq index, filter index and integer layer, with section "eq", to
 * AbstractSetFirEqFilterLayer.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetFirEqFilterLayer extends AbstractSetFirEqFilterLayer {
  public SetFirEqFilterLayer(ProdigyMPController controller, int eq, int filter, int newValue) {
    super(controller, "eq", eq, filter, newValue);
  }
}
