/*
 * Fixes the section key "eq" and passes the index and flag to AbstractSetFirEqEnable unchanged.
 */
package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetFirEqEnable extends AbstractSetFirEqEnable {
    public SetFirEqEnable(JSONController controller, int eq, boolean newValue) {
        super(controller, "eq", eq, newValue);
    }
}
