/*
 * Works like the Q1 variant, but forwards the float to the Q2 parent; the group/eq_fir prefix and
 * the indices pass unchanged.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetGroupFirEqFilterQ2 extends  AbstractSetFirEqFilterQ2 {
    public SetGroupFirEqFilterQ2(final ProdigyMPController controller, final int eq, final int filter,
            final float newValue) {
        super(controller, "group\",\"eq_fir", eq, filter, newValue);
    }
}
