/*
 * Builds a "set" message that writes a boolean to the term_75 flag of one entry in settings,
 * wck_io_status_tx, picked by idx. The constructor parses buildObj(idx) with the controller's
 * mapper into obj and sends the flag as a JSON boolean payload of type "set".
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

public class SetWCKTerm extends ProdigyCommand {
    private final int idx;
    private final boolean newValue;

    public SetWCKTerm( @NotNull ProdigyController controller,
                                     int idx, boolean newValue) {
        super( controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.idx = idx;
        this.newValue = newValue;

        // Parse failures are logged, not thrown, so obj and payload may be left unset by this
        // constructor.
        try {
            JsonNode obj;
            obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error( e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        // The index sits third as a bare JSON number: idx 2 gives
        // ["settings","wck_io_status_tx",2,"term_75"].
        return "[\"settings\",\"wck_io_status_tx\"," + idx +",\"term_75\"]";
    }
}
