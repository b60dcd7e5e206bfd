/*
 * Fixes the section key "eq" and forwards the EQ index, filter index and double value to
 * AbstractSetFirEqFilterFrequency2.
 */
package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetFirEqFilterFrequency2 extends AbstractSetFirEqFilterFrequency2 {
    public SetFirEqFilterFrequency2(JSONController controller, int eq, int filter, double newValue) {
        super(controller, "eq", eq, filter, newValue);
    }
}
