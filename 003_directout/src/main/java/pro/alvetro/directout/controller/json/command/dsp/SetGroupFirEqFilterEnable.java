package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetGroupFirEqFilterEnable
extends AbstractSetFirEqFilterEnable {

  /**
   * Create new JSONMessage for the enable state of a group FIR EQ filter. The object and the payload are already
   * parsed and can be modified.
   *
   * @param controller Controller the message will be send to.
   */
  public SetGroupFirEqFilterEnable(JSONController controller, int eq, int filter, boolean newValue) {

    // This key covers two path segments, group and eq_fir, which selects the group EQ rather than
    // a plain one.
    super(controller, "group\",\"eq_fir", eq, filter, newValue);
  }
}
