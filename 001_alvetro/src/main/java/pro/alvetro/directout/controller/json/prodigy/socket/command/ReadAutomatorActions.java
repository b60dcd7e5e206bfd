/*
 * Sends "r_automator_actions" in a "cmd" message; the one-string GenericCommand constructor puts
 * the text returned by buildObj into the payload and leaves obj unset.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class ReadAutomatorActions extends GenericCommand {
    public static final String READ_AUTOMATOR_ACTIONS = "r_automator_actions";

    public ReadAutomatorActions(ProdigyController<?> controller) {
        super(controller, buildObj());
    }

    private static String buildObj() {
        return READ_AUTOMATOR_ACTIONS;
    }
}
