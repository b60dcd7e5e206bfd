/*
 * Sends "r_osc_settings" as the payload of a "cmd" message with no obj, through GenericCommand.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class ReadOSCSettings extends GenericCommand {
    public static final String READ_OSC_SETTINGS = "r_osc_settings";

    public ReadOSCSettings(ProdigyController controller) {
        super(controller, READ_OSC_SETTINGS);
    }
}
