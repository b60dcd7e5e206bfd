/*
 * Fixes the section key "eq" and forwards the EQ index, filter index and int value to
 * AbstractSetFirEqFilterType.
 */
package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetFirEqFilterType extends AbstractSetFirEqFilterType {
    public SetFirEqFilterType(JSONController controller, int eq, int filter, int newValue) {
        super(controller, "eq", eq, filter, newValue);
    }
}
