package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetGroupFirEqOverallGain
extends AbstractSetFirEqOverallGain {

  /**
   * Create new JSONMessage for the overall gain of a group FIR EQ. The object and the payload are already parsed
   * and can be modified.
   *
   * @param controller Controller the message will be send to.
   */
  public SetGroupFirEqOverallGain(JSONController controller, int eq, double newValue) {

    // The embedded \",\" splits the key into group and eq_fir; the plain variant passes "eq"
    // alone.
    super(controller, "group\",\"eq_fir", eq, newValue);
  }
}
