package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetGroupFirEqEnable
extends AbstractSetFirEqEnable {

  /**
   * Create new JSONMessage for the enable state of a group FIR EQ. The object and the payload are already parsed
   * and can be modified.
   *
   * @param controller Controller the message will be send to.
   */
  public SetGroupFirEqEnable(JSONController controller, int eq, boolean newValue) {

    // The embedded \",\" turns this key into two path segments, group and eq_fir, once it is
    // wrapped in quotes.
    super(controller, "group\",\"eq_fir", eq, newValue);
  }
}
