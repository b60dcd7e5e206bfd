/*
 * Sends a float gain for one FIR EQ filter in the group scope; the prefix's embedded
 * quote-comma-quote carries both the group and eq_fir names.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetGroupFirEqFilterGain extends AbstractSetFirEqFilterGain {

    public SetGroupFirEqFilterGain(final ProdigyMPController controller, final int eq, final int filter,
            final float newValue) {
        super(controller, "group\",\"eq_fir", eq, filter, newValue);
    }
}
