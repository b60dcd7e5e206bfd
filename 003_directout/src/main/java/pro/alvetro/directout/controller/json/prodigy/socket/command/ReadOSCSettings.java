/*
 * Requests the OSC settings by handing the fixed command string r_osc_settings to GenericCommand,
 * with no state of its own.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONController;

public class ReadOSCSettings extends GenericCommand {
    public static final String READ_OSC_SETTINGS = "r_osc_settings";

    public ReadOSCSettings(final JSONController controller) {
        super(controller, READ_OSC_SETTINGS);
    }
}
