/*
 * Creates a "set" message that writes a boolean to the wck_out_1FS field of one "wck" settings
 * entry. The path text from buildObj is parsed with the controller's shared ObjectMapper into obj,
 * and the boolean is wrapped as the payload.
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

public class SetMavenWCKOut1FS extends JSONCommand {
    private final int idx;
    private final boolean newValue;

    public SetMavenWCKOut1FS(JSONController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.idx = idx;
        this.newValue = newValue;

        // If readTree throws, the catch only logs it, and the message has neither obj nor payload
        // set by this constructor.
        try {
            JsonNode obj = mapper.readTree(SetMavenWCKOut1FS.buildObj(idx));

            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * idx 0 gives ["settings","wck",0,"wck_out_1FS"]. The index goes third, between "wck" and the
     * field name.
     */
    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"wck\"," + idx + ",\"wck_out_1FS\"]";
    }
}
