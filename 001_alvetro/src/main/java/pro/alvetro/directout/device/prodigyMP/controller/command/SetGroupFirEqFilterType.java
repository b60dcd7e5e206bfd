/*
 * Forwards the group/eq_fir prefix, the EQ and filter indices and an int filter type unchanged to
 * the parent constructor.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetGroupFirEqFilterType extends  AbstractSetFirEqFilterType {
    public SetGroupFirEqFilterType(final ProdigyMPController controller, final int eq, final int filter,
            final int newValue) {
        super(controller, "group\",\"eq_fir", eq, filter, newValue);
    }
}
