/*
 * Builds a "set" message that switches the auto_src flag of one net_status_tx_t entry, sending the
 * boolean as a JSON true or false. buildObj assembles the path as text, and the constructor parses
 * that text with the socket manager's mapper before storing it as obj.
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

public class SetNetworkAutoFastSRC extends ProdigyCommand {

    private final int idx;
    private final boolean newValue;

    public SetNetworkAutoFastSRC(ProdigyController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // For idx 2 the parsed obj is ["settings","net_status_tx_t",2,"auto_src"]. An
            // IOException is only logged, so the message is left without the obj and payload set
            // here.
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonCommand.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"net_status_tx_t\"," + idx + ",\"auto_src\"]";
    }

}
