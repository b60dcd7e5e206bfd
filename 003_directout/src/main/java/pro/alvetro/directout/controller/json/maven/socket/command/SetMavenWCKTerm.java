/*
 * Builds a "set" message that writes a boolean to the term_75 field of one "wck" settings entry.
 * buildObj turns the index into JSON path text, the controller's mapper parses it into obj, and
 * the boolean becomes the payload.
 */
package pro.alvetro.directout.controller.json.maven.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetMavenWCKTerm extends JSONCommand {
    private final boolean newValue;
    private final int idx;

    public SetMavenWCKTerm(JSONController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.newValue = newValue;
        this.idx = idx;

        // The payload is attached only after the path parses. A failure there is logged, and both
        // obj and payload stay unset.
        try {
            JsonNode obj = mapper.readTree(SetMavenWCKTerm.buildObj(this.idx));

            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * idx 1 gives ["settings","wck",1,"term_75"]. This shares the "wck" prefix with the
     * wck_out_1FS path.
     */
    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"wck\"," + idx + ",\"term_75\"]";
    }
}
