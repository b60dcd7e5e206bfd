package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetGroupFirEqLayerEnable
extends AbstractSetFirEqLayerEnable {

  /**
   * Create new JSONMessage for the enable state of a group FIR EQ layer. The object and the payload are already
   * parsed and can be modified.
   *
   * @param controller Controller the message will be send to.
   */
  public SetGroupFirEqLayerEnable(JSONController controller, int eq, int layer, boolean newValue) {

    // Placed between quotes, this key becomes the two segments group and eq_fir.
    super(controller, "group\",\"eq_fir", eq, layer, newValue);
  }
}
