package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetGroupFirEqFilterFrequency2
extends AbstractSetFirEqFilterFrequency2 {

  /**
   * Create new JSONMessage for the second frequency of a group FIR EQ filter. The object and the payload are
   * already parsed and can be modified.
   *
   * @param controller Controller the message will be send to.
   */
  public SetGroupFirEqFilterFrequency2(JSONController controller, int eq, int filter, double newValue) {

    // This is the same two-segment key, group then eq_fir, that the other group FIR EQ commands
    // pass.
    super(controller, "group\",\"eq_fir", eq, filter, newValue);
  }
}
