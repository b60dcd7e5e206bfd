/*
 * Requests the automator actions by handing the fixed command string r_automator_actions to
 * GenericCommand.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONController;

public class ReadAutomatorActions extends GenericCommand {
    public static final String READ_AUTOMATOR_ACTIONS = "r_automator_actions";

    public ReadAutomatorActions(final JSONController controller) {
        super(controller, READ_AUTOMATOR_ACTIONS);
    }

    @SuppressWarnings("unused")
    private static String buildObj() {
        return READ_AUTOMATOR_ACTIONS;
    }
}
