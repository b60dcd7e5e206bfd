/*
 * Switches one filter of a group FIR EQ on or off, passing the fragment group","eq_fir, the EQ
 * index, the filter index and the flag upward.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetGroupFirEqFilterEnable extends AbstractSetFirEqFilterEnable {

    public SetGroupFirEqFilterEnable(ProdigyMPController controller, int eq, int filter, boolean newValue) {
        super(controller, "group\",\"eq_fir", eq, filter, newValue);
    }
}
