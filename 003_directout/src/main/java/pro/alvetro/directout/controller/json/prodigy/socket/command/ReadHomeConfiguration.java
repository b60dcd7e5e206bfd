/*
 * Requests the home configuration by handing the fixed command string r_home_config to
 * GenericCommand, with no state of its own.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONController;

public class ReadHomeConfiguration extends GenericCommand {
    public static final String READ_HOME_CONFIGURATION = "r_home_config";

    public ReadHomeConfiguration(final JSONController controller) {
        super(controller, READ_HOME_CONFIGURATION);
    }
}
