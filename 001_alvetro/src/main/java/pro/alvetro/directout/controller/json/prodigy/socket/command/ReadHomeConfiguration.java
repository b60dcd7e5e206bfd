/*
 * Sends "r_home_config" as the payload of a "cmd" message with no obj, through the one-string
 * GenericCommand constructor.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class ReadHomeConfiguration extends GenericCommand {
    public static final String READ_HOME_CONFIGURATION = "r_home_config";

    public ReadHomeConfiguration(ProdigyController<?> controller) {
        super(controller, READ_HOME_CONFIGURATION);
    }
}
