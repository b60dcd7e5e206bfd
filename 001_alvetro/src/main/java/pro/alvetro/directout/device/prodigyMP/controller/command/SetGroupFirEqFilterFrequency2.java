/*
 * Sets the second frequency of a group FIR EQ filter by passing the fragment group","eq_fir, the
 * EQ and filter indexes and the value upward.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetGroupFirEqFilterFrequency2 extends AbstractSetFirEqFilterFrequency2 {

    public SetGroupFirEqFilterFrequency2(ProdigyMPController controller, int eq, int filter, double newValue) {
        super(controller, "group\",\"eq_fir", eq, filter, newValue);
    }
}
