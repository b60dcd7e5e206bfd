/*
 * Requests the automator triggers by handing the fixed command string r_automator_triggers to
 * GenericCommand.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONController;

public class ReadAutomatorTriggers extends GenericCommand {
    public static final String READ_AUTOMATOR_TRIGGERS = "r_automator_triggers";

    public ReadAutomatorTriggers(final JSONController controller) {
        super(controller, READ_AUTOMATOR_TRIGGERS);
    }

    @SuppressWarnings("unused")
    private static String buildObj() {
        return READ_AUTOMATOR_TRIGGERS;
    }
}
