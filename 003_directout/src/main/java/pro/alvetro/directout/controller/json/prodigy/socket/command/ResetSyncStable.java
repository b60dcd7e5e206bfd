/*
 * Builds a "cmd" message whose obj is the text node "reset_sync_stable" and whose payload is the
 * module index as a JSON number. The command name goes through the socket manager's shared
 * ObjectMapper, so buildObj must return valid JSON text rather than the bare name.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

@SuppressWarnings("unused")
public class ResetSyncStable extends JSONCommand {

    public static final String RESET_SYNC_STABLE = "reset_sync_stable";

    public static final int MODULE_OFFSET_WCK = 2;
    public static final int MODULE_OFFSET_MADI = 5;
    public static final int MODULE_OFFSET_NET = 7;
    public static final int MODULE_OFFSET_SLOT = 9;

    public static final int MODULE_VIDEO_IDX = 4;
    public static final int MODULE_LTC_IDX = 17;

    private final int moduleIdx;

    public ResetSyncStable(JSONController jsonController, int moduleIdx) {
        super(jsonController);

        ObjectMapper mapper = jsonController.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("cmd");

        this.moduleIdx = moduleIdx;

        try {

            JsonNode obj = mapper.readTree(buildObj());

            jsonMessage.setObj(obj);

            // The int overload of numberNode keeps the index an integer, so 5 is sent as 5, not
            // "5".
            JsonNode n = JsonNodeFactory.instance.numberNode(moduleIdx);
            jsonMessage.setPayload(n);

        } catch (IOException e) {
            // A parse failure is only logged, leaving the message with type "cmd" but without obj
            // or payload.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }


    /**
     * Wraps the name in double quotes so readTree yields a text node. The bare token
     * reset_sync_stable is not valid JSON, so readTree would throw and control would land in the
     * catch block.
     */
    public static @NotNull String buildObj() {
        return "\"" + RESET_SYNC_STABLE + "\"";
    }

}
