/*
 * Base for commands sent to the device. Each command owns one JSONMessage that subclasses fill in.
 * execute stamps that message with the controller's next sequence number, records the command as
 * pending under that number and hands the message to the SocketManager. The matching ack later
 * calls commitChanges.
 */
package pro.alvetro.directout.controller.json;

import pro.alvetro.api.device.Command;

public class JSONCommand implements Command {
    public static final String START_ARR = "[";
    public static final String STOP_ARR = "]";
    public static final String SEPARATOR = ",";
    public static final String QUOTE_MARK = "\"";

    private final JSONMessage jsonMessage = new JSONMessage();
    private final JSONController controller;

    public JSONCommand(JSONController controller) {
        this.controller = controller;
    }

    public JSONController getController() {
        return controller;
    }

    public JSONMessage getJsonMessage() {
        return jsonMessage;
    }

    @Override
    public void execute() throws Exception {
        JSONController controller = getController();
        SocketManager socketManager = controller.getSocketManager();

        JSONMessage jsonMessage = getJsonMessage();
        // The counter starts at 0, so the first command sent gets seq 1.
        long seq = controller.getSeq().incrementAndGet();
        jsonMessage.setSeq(seq);

        // Registered before sending, so an acknowledgement that arrives quickly still finds the
        // command in the pending map.
        controller.pending(this);

        socketManager.send(jsonMessage);
    }

    /**
     * Does nothing here; subclasses override it to apply an acknowledged change.
     */
    public void commitChanges(JSONMessage ack) {
    }
}
