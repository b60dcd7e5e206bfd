/*
 * Fixes the section key "eq" and forwards the EQ index, filter index and int value to
 * AbstractSetFirEqFilterLayer.
 */
package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetFirEqFilterLayer extends AbstractSetFirEqFilterLayer {
    public SetFirEqFilterLayer(JSONController controller, int eq, int filter, int newValue) {
        super(controller, "eq", eq, filter, newValue);
    }
}
