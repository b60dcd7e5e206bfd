package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetGroupFirEqFilterFrequency1
extends AbstractSetFirEqFilterFrequency1 {

  /**
   * Create new JSONMessage for the first frequency of a group FIR EQ filter. The object and the payload are
   * already parsed and can be modified.
   *
   * @param controller Controller the message will be send to.
   */
  public SetGroupFirEqFilterFrequency1(JSONController controller, int eq, int filter, double newValue) {

    // The embedded \",\" splits the key into the segments group and eq_fir when it is placed
    // between quotes.
    super(controller, "group\",\"eq_fir", eq, filter, newValue);
  }
}
