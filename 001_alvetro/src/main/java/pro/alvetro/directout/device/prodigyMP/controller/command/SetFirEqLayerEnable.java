/*
 * Forwards section "eq", the eq index, the layer index and the enable flag to
 * AbstractSetFirEqLayerEnable.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetFirEqLayerEnable extends AbstractSetFirEqLayerEnable {
  public SetFirEqLayerEnable(ProdigyMPController controller, int eq, int layer, boolean newValue) {
    super(controller, "eq", eq, layer, newValue);
  }
}
