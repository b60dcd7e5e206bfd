/*
 * Uses the same group/eq_fir prefix, here with an int layer value for one FIR EQ filter, and
 * passes everything straight to the parent constructor.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetGroupFirEqFilterLayer extends  AbstractSetFirEqFilterLayer {
    public SetGroupFirEqFilterLayer(final ProdigyMPController controller, final int eq, final int filter,
            final int newValue) {
        super(controller, "group\",\"eq_fir", eq, filter, newValue);
    }
}
