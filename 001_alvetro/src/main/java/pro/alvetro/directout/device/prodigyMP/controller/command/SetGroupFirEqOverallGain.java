/*
 * Forwards the group/eq_fir prefix, the EQ index and a double overall gain to the parent; no
 * filter index is needed.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetGroupFirEqOverallGain extends AbstractSetFirEqOverallGain {
    public SetGroupFirEqOverallGain(final ProdigyMPController controller, final int eq, final double newValue) {
        super(controller, "group\",\"eq_fir", eq, newValue);
    }
}
