package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetGroupFirEqFilterGain
extends AbstractSetFirEqFilterGain {

  /**
   * Create new JSONMessage for the gain of a group FIR EQ filter. The object and the payload are already parsed
   * and can be modified.
   *
   * @param controller Controller the message will be send to.
   */
  public SetGroupFirEqFilterGain(JSONController controller, int eq, int filter, float newValue) {

    // The key spans two path segments, group and eq_fir, because of the embedded
    // quote-comma-quote.
    super(controller, "group\",\"eq_fir", eq, filter, newValue);
  }
}
