package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetGroupFirEqFilterQ2
extends AbstractSetFirEqFilterQ2 {

  /**
   * Create new JSONMessage for the second Q of a group FIR EQ filter. The object and the payload are already
   * parsed and can be modified.
   *
   * @param controller Controller the message will be send to.
   */
  public SetGroupFirEqFilterQ2(JSONController controller, int eq, int filter, float newValue) {

    // This key spans two path segments, group and eq_fir, as in the other group FIR EQ commands.
    super(controller, "group\",\"eq_fir", eq, filter, newValue);
  }
}
