/*
 * Fixes the section key "eq" and forwards the EQ index, filter index and double value to
 * AbstractSetFirEqFilterFrequency1.
 */
package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetFirEqFilterFrequency1 extends AbstractSetFirEqFilterFrequency1 {
    public SetFirEqFilterFrequency1(JSONController controller, int eq, int filter, double newValue) {
        super(controller, "eq", eq, filter, newValue);
    }
}
