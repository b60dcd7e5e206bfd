/*
 * Routes each parsed device message by its type string: data-bearing replies go to the ObjWalker,
 * while ack and error replies settle pending commands on the JSONController.
 */
package pro.alvetro.directout.controller.json;

import org.apache.logging.log4j.LogManager;

public class CommandHandler {

    private final ObjWalker objWalker;
    private final JSONController controller;

    public CommandHandler(JSONController controller, ObjWalker objWalker) {
        this.controller = controller;
        this.objWalker = objWalker;
    }

    public void manage(JSONMessage command) throws Exception {
        String type = command.getType();
        if (type == null) {
            LogManager.getLogger().warn("Command with TYPE == null");
            return;
        }
        // get and set are request types this side sends, so receiving one is only logged; types
        // not listed, such as cmd or auth, fall through with no action.
        switch (type) {
            case JSONMessage.GET_COMMAND:
            case JSONMessage.SET_COMMAND:
                LogManager.getLogger().error("Mah.. strange!");
                break;
            // A get_resp both carries data and completes a request, so it is walked first and then
            // acknowledged by its seq.
            case JSONMessage.GET_RESP_COMMAND:
                objWalker.manage(command);
                controller.acknowledge(command);
                break;
            // An update is applied but not acknowledged, since no pending command waits on it.
            case JSONMessage.UPDATE_COMMAND:
                objWalker.manage(command);
                break;
            case JSONMessage.ACK_COMMAND:
                controller.acknowledge(command);
                break;
            case JSONMessage.ERROR_COMMAND:
                controller.error(command);
                break;
        }
    }
}
