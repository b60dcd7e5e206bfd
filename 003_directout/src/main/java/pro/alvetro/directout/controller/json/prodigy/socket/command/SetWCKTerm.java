/*
 * Builds a "set" command that writes one boolean flag, term_75, for one entry of the
 * wck_io_status_tx settings array. The constructor turns the path string into a JSON array for obj
 * and stores newValue as a boolean payload. On an IOException from parsing, the error is only
 * logged and obj and payload stay unset by this constructor.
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

public class SetWCKTerm extends JSONCommand {
    private final boolean newValue;
    private final int idx;

    public SetWCKTerm(JSONController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        // Example: idx 0 yields ["settings","wck_io_status_tx",0,"term_75"], with the index as a
        // JSON number.
        return "[\"settings\",\"wck_io_status_tx\"," + idx + ",\"term_75\"]";
    }
}
