/*
 * Wraps the fixed command name r_nmos_status in a GenericCommand bound to the given controller; no
 * other data is supplied here.
 */
package pro.alvetro.directout.controller.json.command.license;

import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.prodigy.socket.command.GenericCommand;

public class ReadNmosStatus extends GenericCommand {

    public static final String READ_NMOS_STATUS = "r_nmos_status";

    public ReadNmosStatus(JSONController controller) {

        super(controller, READ_NMOS_STATUS);
    }
}
