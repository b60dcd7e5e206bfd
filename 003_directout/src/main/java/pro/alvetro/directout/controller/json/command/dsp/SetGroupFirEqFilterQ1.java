package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetGroupFirEqFilterQ1
extends AbstractSetFirEqFilterQ1 {

  /**
   * Create new JSONMessage for the first Q of a group FIR EQ filter. The object and the payload are already
   * parsed and can be modified.
   *
   * @param controller Controller the message will be send to.
   */
  public SetGroupFirEqFilterQ1(JSONController controller, int eq, int filter, float newValue) {

    // The embedded \",\" makes this key the two segments group and eq_fir rather than one segment.
    super(controller, "group\",\"eq_fir", eq, filter, newValue);
  }
}
