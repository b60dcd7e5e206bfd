package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetGroupFirEqFilterType
extends AbstractSetFirEqFilterType {

  /**
   * Create new JSONMessage for the type of a group FIR EQ filter. The object and the payload are already parsed
   * and can be modified.
   *
   * @param controller Controller the message will be send to.
   */
  public SetGroupFirEqFilterType(JSONController controller, int eq, int filter, int newValue) {

    // The key yields two path segments, group and eq_fir, because of the embedded
    // quote-comma-quote.
    super(controller, "group\",\"eq_fir", eq, filter, newValue);
  }
}
