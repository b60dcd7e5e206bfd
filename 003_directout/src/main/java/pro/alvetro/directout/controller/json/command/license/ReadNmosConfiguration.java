/*
 * Wraps the fixed command name r_nmos_config in a GenericCommand bound to the given controller; no
 * other data is supplied here.
 */
package pro.alvetro.directout.controller.json.command.license;

import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.prodigy.socket.command.GenericCommand;

public class ReadNmosConfiguration extends GenericCommand {

    public static final String READ_NMOS_CONFIGURATION = "r_nmos_config";

    public ReadNmosConfiguration(JSONController controller) {

        super(controller, READ_NMOS_CONFIGURATION);
    }
}
