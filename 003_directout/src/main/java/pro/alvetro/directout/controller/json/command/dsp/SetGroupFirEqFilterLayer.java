package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetGroupFirEqFilterLayer
extends AbstractSetFirEqFilterLayer {

  /**
   * Create new JSONMessage for the layer of a group FIR EQ filter. The object and the payload are already parsed
   * and can be modified.
   *
   * @param controller Controller the message will be send to.
   */
  public SetGroupFirEqFilterLayer(JSONController controller, int eq, int filter, int newValue) {

    // Placed between quotes, this key yields the two path segments group and eq_fir.
    super(controller, "group\",\"eq_fir", eq, filter, newValue);
  }
}
