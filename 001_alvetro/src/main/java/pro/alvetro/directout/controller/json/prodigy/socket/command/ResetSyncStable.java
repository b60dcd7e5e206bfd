/*
 * Builds a "cmd" message whose obj is the JSON string "reset_sync_stable" and whose payload is the
 * module index as a number. The obj is produced by parsing the text from buildObj with the socket
 * manager's mapper, so a parse failure is only logged.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class ResetSyncStable extends ProdigyCommand {
    public static final String RESET_SYNC_STABLE = "reset_sync_stable";
    public static final int MODULE_OFFSET_WCK = 2;
    public static final int MODULE_OFFSET_MADI = 5;
    public static final int MODULE_OFFSET_NET = 7;
    public static final int MODULE_OFFSET_SLOT = 9;
    public static final int MODULE_VIDEO_IDX = 4;
    public static final int MODULE_LTC_IDX = 17;

    private final int moduleIdx;

    public ResetSyncStable(ProdigyController<?> controller, int moduleIdx) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        this.moduleIdx = moduleIdx;
        try {
            // buildObj wraps the name in double quotes so readTree parses it as a JSON text node.
            JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            // The payload is numeric, so moduleIdx 7 is sent as 7 rather than as text.
            JsonNode payload = JsonNodeFactory.instance.numberNode(moduleIdx);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // On failure neither obj nor payload is set.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        return "\"" + RESET_SYNC_STABLE + "\"";
    }
}
