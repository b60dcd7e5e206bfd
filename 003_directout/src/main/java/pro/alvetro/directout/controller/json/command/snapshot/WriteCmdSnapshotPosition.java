/*
 * Builds a "cmd" message that writes a snapshot's position under a command name made of a prefix
 * and the snapshot index. The position is sent as text, not as a JSON number.
 */
package pro.alvetro.directout.controller.json.command.snapshot;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.TextNode;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.ASMController;
import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONMessage;

public class WriteCmdSnapshotPosition extends JSONCommand {
    private final static String CMD = "w_snap_position_";

    public WriteCmdSnapshotPosition(ASMController<?> controller, int snapshotIdx, Integer newValue) {
        super(controller);

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        try {
            TextNode obj = JsonNodeFactory.instance
                    .textNode(CMD + snapshotIdx);
            jsonMessage.setObj(obj);

            // String.valueOf on the boxed Integer gives decimal text, so 5 becomes "5". A null
            // newValue becomes the text "null" rather than throwing.
            String asString = String.valueOf(newValue);
            TextNode payload = JsonNodeFactory.instance.textNode(asString);
            jsonMessage.setPayload(payload);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
}
