package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetFirEqOverallGain
extends AbstractSetFirEqOverallGain {

  /**
   * Create new JSONMessage for the overall gain of a FIR EQ. The object and the payload are already parsed and
   * can be modified.
   *
   * @param controller Controller the message will be send to.
   */
  public SetFirEqOverallGain(JSONController controller, int eq, double newValue) {

    // "eq" is a single path key; the group variants pass a key spanning two segments instead.
    super(controller, "eq", eq, newValue);
  }
}
