/*
 * Builds a "set" message that turns the src flag of one net_status_tx_t entry on or off, with the
 * boolean sent as a JSON true or false. buildObj yields the path as text, and the constructor
 * parses it into a JSON array for obj.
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

public class SetNetworkFastSRC extends ProdigyCommand {

    private final int idx;
    private final boolean newValue;

    public SetNetworkFastSRC(ProdigyController<?> controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // For idx 7 this parses ["settings","net_status_tx_t",7,"src"]. An IOException is
            // caught and logged, and both setObj and setPayload are then skipped.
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
        return "[\"settings\",\"net_status_tx_t\"," + idx + ",\"src\"]";
    }

}
