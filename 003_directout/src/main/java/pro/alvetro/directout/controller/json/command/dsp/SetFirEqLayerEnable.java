/*
 * Fixes the section key "eq" and forwards the EQ index, layer index and flag to
 * AbstractSetFirEqLayerEnable.
 */
package pro.alvetro.directout.controller.json.command.dsp;

import pro.alvetro.directout.controller.json.JSONController;

public class SetFirEqLayerEnable extends AbstractSetFirEqLayerEnable {
    public SetFirEqLayerEnable(JSONController controller, int eq, int layer, boolean newValue) {
        super(controller, "eq", eq, layer, newValue);
    }
}
