/*
 * Builds a "cmd" message that writes a snapshot's author. The command is named by a prefix plus
 * the snapshot index, and the author text is carried unchanged as the payload.
 */
package pro.alvetro.directout.controller.json.command.snapshot;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.TextNode;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.ASMController;
import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONMessage;

public class WriteCmdSnapshotAuthor extends JSONCommand {
    private final static String CMD = "w_snap_author_";

    public WriteCmdSnapshotAuthor(ASMController<?> controller, int snapshotIdx, String newValue) {
        super(controller);

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        try {
            // Snapshot index 7 gives "w_snap_author_7". Any exception while building is logged,
            // which can leave the message only partly filled.
            TextNode obj = JsonNodeFactory.instance
                    .textNode(CMD + snapshotIdx);
            jsonMessage.setObj(obj);
            TextNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
}
