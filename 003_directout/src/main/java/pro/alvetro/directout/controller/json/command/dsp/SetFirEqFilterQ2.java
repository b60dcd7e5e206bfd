/*
 * Fixes the section key "eq" and forwards the indexes and float value to AbstractSetFirEqFilterQ2.
 */
package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetFirEqFilterQ2 extends AbstractSetFirEqFilterQ2 {
    public SetFirEqFilterQ2(JSONController controller, int eq, int filter, float newValue) {
        super(controller, "eq", eq, filter, newValue);
    }
}
