/*
 * Fixes the section key "eq" and forwards the EQ index, filter index and flag to
 * AbstractSetFirEqFilterEnable.
 */
package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetFirEqFilterEnable extends AbstractSetFirEqFilterEnable {
    public SetFirEqFilterEnable(JSONController controller, int eq, int filter, boolean newValue) {
        super(controller, "eq", eq, filter, newValue);
    }
}
