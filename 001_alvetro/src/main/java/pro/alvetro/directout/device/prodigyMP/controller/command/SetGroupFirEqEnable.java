/*
 * Switches a group FIR EQ on or off by passing the superclass the fragment group","eq_fir with the
 * EQ index and flag.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetGroupFirEqEnable extends AbstractSetFirEqEnable {

    public SetGroupFirEqEnable(ProdigyMPController controller, int eq, boolean newValue) {
        super(controller, "group\",\"eq_fir", eq, newValue);
    }
}
