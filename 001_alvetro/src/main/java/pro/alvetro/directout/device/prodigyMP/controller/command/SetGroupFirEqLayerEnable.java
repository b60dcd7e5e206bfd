/*
 * Toggles one FIR EQ layer in the group scope; the second index here is a layer, not a filter, and
 * it comes before the boolean.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetGroupFirEqLayerEnable extends AbstractSetFirEqLayerEnable {
    public SetGroupFirEqLayerEnable(final ProdigyMPController controller, final int eq, final int layer,
            final boolean newValue) {
        super(controller, "group\",\"eq_fir", eq, layer, newValue);
    }
}
