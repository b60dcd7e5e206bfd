/*
 * Builds a "cmd" message that sets a snapshot's locked flag under a command name made of a prefix
 * and the snapshot index. The flag is sent as text, not as a JSON boolean.
 */
package pro.alvetro.directout.controller.json.command.snapshot;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.TextNode;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.ASMController;
import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONMessage;

public class WriteCmdSnapshotLocked extends JSONCommand {
    private final static String CMD = "w_snap_locked_";

    public WriteCmdSnapshotLocked(ASMController<?> controller, int snapshotIdx, Boolean newValue) {
        super(controller);

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        try {
            TextNode obj = JsonNodeFactory.instance
                    .textNode(CMD + snapshotIdx);
            jsonMessage.setObj(obj);
            // String.valueOf on the boxed Boolean gives "true" or "false". A null newValue gives
            // the text "null" rather than throwing.
            String asString = String.valueOf(newValue);
            TextNode payload = JsonNodeFactory.instance.textNode(asString);
            jsonMessage.setPayload(payload);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
}
