/*
 * Passes the group/eq_fir prefix, the EQ and filter indices and a float Q1 value unchanged to the
 * parent constructor.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetGroupFirEqFilterQ1 extends  AbstractSetFirEqFilterQ1 {
    public SetGroupFirEqFilterQ1(final ProdigyMPController controller, final int eq, final int filter,
            final float newValue) {
        super(controller, "group\",\"eq_fir", eq, filter, newValue);
    }
}
